package oracle.aurora.rdbms.security;

import oracle.aurora.vm.Id;

/**
 * Stands for the policy table as one schema uses it; it reaches the table through a getter, so it
 * follows the table when that is replaced.
 */
class PolicyTableProxy {

    /**
     * Asked at each use, so the proxy reaches whichever table is current.
     */
    interface TableGetter {
	PolicyTable table();
    }

    private final Id schema;
    private final TableGetter getter;

    PolicyTableProxy(Id schema, TableGetter getter) {
	this.schema = schema;
	this.getter = getter;
    }
}
