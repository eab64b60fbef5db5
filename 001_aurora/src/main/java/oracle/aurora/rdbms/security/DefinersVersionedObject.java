/*
 * Holds a VersionedObject and hands each call on to it without changes. The two constructors
 * differ only in whether a Connection is passed through to the wrapped object.
 */
package oracle.aurora.rdbms.security;

import java.sql.Connection;

import oracle.aurora.rdbms.Schema;

class DefinersVersionedObject {
    VersionedObject vo;
    DefinersVersionedObject(Schema table, String key) {
  this.vo = new VersionedObject(table, key);
    }
    DefinersVersionedObject(Schema table, String key, Connection conn) {vo = new VersionedObject(table, key, conn);}
    void refresh() {vo.refresh();}
    Object get() {return vo.get();}
    void prepareForReplace() {vo.prepareForReplace();}
    void replace(Object value) {vo.replace(value);}
}
