package peas3;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import javax.swing.JOptionPane;

/**
 * Runs estimation commands on a remote server or as a local program.
 */
public class Engine
{
  /**
   * Socket read timeout in milliseconds for remote calls. A reply that stalls longer makes the
   * read throw, and the whole call then returns null.
   */
  static public int TIME_LIMIT = 10000;

  /** Sends commands to the remote server and collects the responses.
   * @param parent Parent frame.
   * @param host IP address or host name of the remote machine.
   * @param port Port number of process on the remote machine.*/
   public static String[] remote(Frame parent, String host, int port, String[] com)
   {
     int reads;
     // Replies are read in chunks of this size and appended until they end in the termination
     // block.
     byte[] fromServer = new byte[256];

     // The wait dialog exists only when there is a parent, so every dispose below repeats the same
     // null check.
     Dialog message=null;
     if(parent != null){
       message = new MessageDialog(parent, MessageDialog.BT_NONE);
     }

     String[] output = new String[com.length];
     // The socket is closed as the try block ends, whether the call succeeds or fails.
     try (Socket socket = new Socket (host, port)){
       socket.setSoTimeout(TIME_LIMIT);

       // Commands run in order over one connection. The loop stops at the first null or empty
       // entry, and the later slots of output stay null.
       for(int i=0 ; i < com.length && com[i] != null
	             && com[i].length() != 0 ; i++){ // For multi commands.

         if(app.fhmMode){
           System.out.println
           ("---------------------------");
           System.out.println
           ("===========================");
           System.out.println
           ("com["+i+"]="+com[i]);
           System.out.println
           ("***************************");
         }

	       DataOutputStream outToServer =
	       new DataOutputStream
	       (new BufferedOutputStream(socket.getOutputStream()));
	       // writeBytes sends only the low byte of each char and adds no terminator, so the
	       // command must already carry whatever delimiter the server expects.
	       outToServer.writeBytes(com[i]);
	       outToServer.flush();

       	 DataInputStream inFromServer =
       	 new DataInputStream
       	 (new BufferedInputStream(socket.getInputStream()));

       	 output[i] = new String();
       	 reads=0;
         int top;
       	 while(true){
	         int length = inFromServer.read(fromServer);

	         // A connection closed before the termination block fails the call.
	         if(length < 0){
	           throw new EOFException();
	         }

           String str = new String(fromServer,0,length);

           if(app.fhmMode){
             if(reads++ > 0){
               System.out.println
               ("---------------------------");
             }
             System.out.println
             ("["+i+"]="+str);
           }

           //Collect data until data from server ends with ".".
	         output[i] += str;

           //Find the start of the termination line.
           if (output[i].startsWith(".")){
             top=1;
           }
           else{
             top = output[i].indexOf("\n.");
             if (top == -1){
               // No termination block has arrived yet, so read again. A reply that never sends one
               // ends when the server closes the connection or the read timeout throws.
               continue;
             }
             else{
               // top points just past the first "\n.". For "data\n.1000\n.\n", top is 6, the rest
               // trims to "1000\n.", the loop ends and the code read back is "1000".
               top += 2;
             }
           }

           //Go out if ends with "\n.".
           String tmp =
           output[i].substring(top).trim();
           if (top >= 1 && tmp.endsWith("\n.")){
             break;
           }

         }//while.

         //Get termination code.
         String endln = output[i].substring(top, output[i].lastIndexOf("\n."));

         //Check termination code.
         if(endln.trim().length() == 0){
           // Neither warning stops the loop: the reply stays in output and the next command is
           // still sent.
           JOptionPane.showMessageDialog
           (parent, "Can't receive termination code from FHM server, for follow command.\n"+com[i]);
         }
         else if(endln.trim().compareTo("1000") != 0){
           JOptionPane.showMessageDialog
           (parent, "Illegal termination code "+endln.trim()+" was received from FHM server, for follow command.\n"+com[i]);
         }

       }

       //remove a message dialog panel.
       if(parent != null){
         message.dispose();
       }

       return output;
     }
     catch (Exception e2){
       if(parent != null){
         message.dispose();
       }

   	   System.out.println(e2);
       // Any I/O error or timeout drops every reply collected so far.
       return null;
     }

   }

  public static String[] remote2(Frame parent,
                                 String host,
                                 int    port,
                                 String workname,
                                 String[] com)
  {
    byte[] fromServer = new byte[256];

    Dialog message=null;
    if (parent != null){
      message=new MessageDialog(parent, MessageDialog.BT_NONE);
    }

    String[] results = new String[com.length];

   	try (Socket socket = new Socket (host, port)){
      socket.setSoTimeout(TIME_LIMIT);

      // The work name is written first, then the server's login reply is read before any command.
      sendWorkname(socket, workname);

      // getLoginResult accepts either "Login OK" or "Login NG". Any other reply, or a failed read,
      // closes the socket and returns null before a command is sent.
      if(!getLoginResult(socket, fromServer)){
        socket.close();
        return null;
      }

      for (int index=0; index < com.length
             && com[index] != null && com[index].length() != 0; index++){
        DataOutputStream outToServer = new DataOutputStream
        (new BufferedOutputStream(socket.getOutputStream()));

        outToServer.writeBytes(com[index]);
        outToServer.flush();

        DataInputStream inFromServer = new DataInputStream
        (new BufferedInputStream(socket.getInputStream()));

        results[index] = new String();

        int top;
        while(true){
          int length=inFromServer.read(fromServer);

          if(length < 0){
            throw new EOFException();
          }

          String str = new String(fromServer, 0, length);

          results[index]+=str;

          if(results[index].startsWith(".")){
            top=1;
          }
          else{
            top=results[index].indexOf("\n.");
            if (top == -1){
              continue ;
            }
            else{
              top += 2;
            }
          }

          String endstr = results[index].substring(top).trim();
          if (top >= 1 && endstr.endsWith("\n.")){
               break;
          }

        }

        //Get termination code.
        String endln = results[index].substring(top, results[index].lastIndexOf("\n."));

        //Check termination code.
        if(endln.trim().length() == 0){
          JOptionPane.showMessageDialog
          (parent, "Can't receive termination code from FHM server, for follow command.\n"+com[index]);
        }
        else if(endln.trim().compareTo("1000") != 0){
          JOptionPane.showMessageDialog
          (parent, "Illegal termination code "+endln.trim()
            +" was  received from FHM server, for follow command.\n"+com[index]);
        }
      }

      if(parent != null){
        message.dispose();
      }

      return results;
    }
    catch (Exception e2){
      if(parent != null){
        message.dispose();
      }
      System.out.println(e2);
      return null;
    }

   }

	private static void sendWorkname(Socket socket, String workname){
		try{
  		DataOutputStream outToServer =
  		new DataOutputStream(
  		new BufferedOutputStream(socket.getOutputStream()));

  		outToServer.writeBytes(workname);
  		outToServer.flush();
  	}
  	catch (Exception e2){
      // A failed write is only printed; the caller goes on to read the login reply.
      System.out.println(e2);
    }
  }

	private static boolean getLoginResult(Socket socket, byte[] fromServer){
		String str=recieveData(socket, fromServer);

		if(str == null) return false;

		if(str.trim().compareTo("Login OK") != 0
          && str.trim().compareTo("Login NG") != 0){
			return false;
		}

		return true;
	}

	private static String recieveData(Socket socket, byte[] fromServer){
		try{

			DataInputStream inFromServer = new DataInputStream(
  		new BufferedInputStream(socket.getInputStream()));

      String results="";

      // Reads what the server has sent, until nothing more is waiting or the server ends the
      // stream; a timeout throws instead and the result is null.
      while(true){
  			int length = inFromServer.read(fromServer);

  			if(length < 0){
  				length=fromServer.length;
  				break;
  			}

  			String str = new String(fromServer, 0, length);
  			results += str;
  			if(inFromServer.available() == 0) break;
  		}

      return results;
  	}
  	catch (Exception e){
      System.out.println(e);
      return null;
    }
  }

  /** Sends a single command to the remote server.
   * @param parent Parent frame.
   * @param host IP address or host name of the remote machine.
   * @param port Port number of process on the remote machine.
   * @param group Group name
   * @param name Server function name.*/
  public static String [] remote(Frame parent, String host, int port,
                                 String group, String name){
    String[] com = new String[1];
    // For group "g" and name "f" the single command sent is "g.f".
    com[0] = group+"."+name;
    return remote(parent, host, port, com);
  }

  /**
   * Runs a local program and waits for it to end.
   * @param parent Parent frame.
   * @param com Commands for local excutable program.
   */
  public static int local(Frame parent, String com){
   	Dialog message=null;
    if(parent != null){
      message=new MessageDialog(parent, MessageDialog.BT_NONE);
    }

  	int returnCode = 0;

	  Process process = null;
   	try{
      // The command is split on whitespace and run without a shell. Its output is discarded, so
      // a program that writes a lot never waits on a full pipe.
      process = new ProcessBuilder(com.trim().split("\\s+")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }
    catch(IOException e){
      System.out.println(e);
      returnCode = -1;
    }

  	if(process != null){
  		try{
  			returnCode = process.waitFor();
  		}
	  	catch(Exception e){
  			System.out.println(e);
    		returnCode = -1;
    	}
 		}

    if(parent != null){
      message.dispose();
    }

    // The result is the program's exit status once it has ended, and -1 if it could not be
    // started or the wait failed.
    return returnCode;
  }
}
