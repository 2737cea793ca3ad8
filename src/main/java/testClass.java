/**
 * Holds an empty main method; running this class does nothing.
 */
public class testClass {
	
	public static void main(String arg[]){
	}
}
