/*
 * Describes a local variable as a field definition that carries an assigned number and counts of
 * reads and writes; isUsed reports whether either count is nonzero.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

public class LocalField extends FieldDefinition {
   protected int number = 0;
   protected int readcount = 0;
   protected int writecount = 0;
   /**
    * Package-private link to another LocalField; no method shown here sets or reads it.
    */
   LocalField prev;

   public void setNumber(int number) {
      this.number = number;
   }

   public int getNumber() {
      return this.number;
   }

   public void setReadcount(int readcount) {
      this.readcount = readcount;
   }

   public int getReadcount() {
      return this.readcount;
   }

   public void setWritecount(int writecount) {
      this.writecount = writecount;
   }

   public int getWritecount() {
      return this.writecount;
   }

   public void countRead() {
      ++this.readcount;
   }

   public void countWrite() {
      ++this.writecount;
   }

   public LocalField(int where, ClassDefinition clazz, int modifiers, Type type, Identifier name) {
      // Passes an empty declaration array and null for the remaining superclass arguments.
      super(where, clazz, modifiers, type, name, new ClassDeclaration[0], null);
   }

   public boolean isLocal() {
      return true;
   }

   public boolean isUsed() {
      // A variable that is only written, never read, still counts as used.
      return this.readcount != 0 || this.writecount != 0;
   }

   public Node getValue(Environment env) {
      // Casts the stored value to Expression; a null value passes through, and any other
      // non-Expression value raises ClassCastException.
      return (Expression)this.getValue();
   }
}
