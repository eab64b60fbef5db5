package oracle.aurora.ncomp.jvmc;

class ShiftLong extends Shift {
  ShiftLong(int n, int pop, String push, String name, boolean symmetrical, InstructionTargetForm cTargetForm) {
    super(n, pop, push, name, symmetrical, cTargetForm);
  }
  /**
   * Long shifts keep 6 bits of the count, 0 to 63.
   */
  protected int getMask() { 
    return 0x3F; 
  }
  
  public static void main(String argv[]) {
    System.out.println("" + ((long) (((long)3)<<2) >> 2)); 
  }
  
}
