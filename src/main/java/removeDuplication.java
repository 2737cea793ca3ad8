import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class removeDuplication {

	/**
	 * Copies the file to the same name plus ".txt", dropping its first line and echoing each kept
	 * line. An existing copy is overwritten. A failure is printed and exits with status 1.
	 */
	public static void main(String arg[]){
		try{
			File targetfile = new File("//fileserver.example/shared/z12.txt");
			File removetargetfile = new File(targetfile.getPath() + ".txt");
			
			String tempString = "" ;
			BufferedReader displayFile = new BufferedReader(new FileReader(targetfile)) ;
			BufferedWriter writerRemovedFile = new BufferedWriter(new FileWriter(removetargetfile, false)); 
			// skip the first line
			tempString = displayFile.readLine();
			while((tempString = displayFile.readLine()) != null){ 
					writerRemovedFile.write(tempString);
					writerRemovedFile.newLine();
					System.out.println(tempString);
			}
			writerRemovedFile.flush();
			writerRemovedFile.close();
			displayFile.close();
		}catch(Exception e){
			System.out.println(e.toString());
			System.exit(1);
		}
	}
}
