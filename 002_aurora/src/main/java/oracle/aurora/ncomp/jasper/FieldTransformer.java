package oracle.aurora.ncomp.jasper;

/**
 * An inspector that may change what it is run on.
 */
public interface FieldTransformer extends FieldInspector {
}
