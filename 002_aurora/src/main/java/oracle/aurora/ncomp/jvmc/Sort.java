/*
 * Sorts a Sortable array in place with a recursive quicksort that uses the first element of each
 * range as pivot. It also serves as a sample Sortable that compares by an int value.
 */
package oracle.aurora.ncomp.jvmc;

// Quick sort over a Sortable array.

public class Sort implements Sortable  {

   public static void quick(Sortable[] arr) { quick(arr, 0, arr.length-1); }
   
   private static void quick(Sortable[] arr, int first, int last) {
       // Ranges of zero or one element are already sorted. This also covers an empty array, where
       // last is -1.
       if (first >= last) return;
       
       Sortable p = arr[first];                              
       int lb = first;
       int ub = last;
       // INVARIANT:  arr[first..lb-1] <= p.
       //             arr[ub+1..last] > p
       //             arr[lb..ub] unexplored.
       while (lb<ub) {
	  while ((lb <= last) && (arr[lb].compareTo(p) <= 0)) lb++; 
	  while ((ub >= first) && (arr[ub].compareTo(p) > 0)) ub--;
	  if (lb<ub) {
	     Sortable temp;
	     temp = arr[lb];
	     arr[lb] = arr[ub];
	     arr[ub] = temp;
	  }
       }
       // When the scans cross, ub indexes the last element that is not greater than p. Swapping
       // the pivot from first to there places it in its final position. For 3,5,1 the scans end
       // with ub at 1, and the range becomes 1,3,5.
       int pivot = ub;                                      
       Sortable temp;                                     
       temp = arr[first];
       arr[first] = arr[pivot];
       arr[pivot] = temp;   
       quick(arr, first, pivot-1);
       quick(arr, pivot+1, last);
    }  
   
    
    public int compareTo(Sortable o) {
	return val - ((Sort) o).val;
    }	
   
   private int val;
   Sort(int value) { val = value; }
    
  public static void main(String args[]) {
	Sort[] joe = new Sort[12];

	joe[0] = new Sort(9);
	joe[1] = new Sort(9);
	joe[2] = new Sort(1);
	joe[3] = new Sort(1);
	joe[4] = new Sort(1);
	joe[5] = new Sort(3);
	joe[6] = new Sort(3);
	joe[7] = new Sort(5);
	joe[8] = new Sort(7);
	joe[9] = new Sort(8);
	joe[10] = new Sort(20);
	joe[11] = new Sort(0);
	 
	for (int i=0; i<joe.length; i++)  {
           System.out.print(" " + joe[i].val);
        }

        Sort.quick(joe);

        for (int i=0; i<joe.length; i++) {
           System.out.print(" " + joe[i].val);
	}
	System.out.println(" ");
     }
}
