/*
 * Runs a standalone TCP server that hands each accepted connection to a pool of worker threads,
 * each with its own SuperHasher. main reads an optional thread count and port, then starts the
 * workers one at a time. It then binds the port and pushes every accepted Socket onto a shared
 * SocketQueue. Each worker pops sockets, reads a request with receiveUMF, passes the part from
 * "<NAME" onward through enhanceUMF, and answers with respondUMF as an HTTP 200 text/xml reply. A
 * worker stops when pop returns null.
 */
package com.norvono.app.gnrnamehasher;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Allows running the hasher out of a standalone application.
 * 
 */

public class HasherApp 
{
	public static final int MAX_THREAD_COUNT = 8;
	
	public static
	void main( String[] args )
	{		
		int threadCount = 4;
		int port = 9999;
		
		//
		//	Get arguments...
		//
		
		try
		{
			// A missing args[0] (ArrayIndexOutOfBoundsException), a non-numeric one
			// (NumberFormatException) or an out-of-range count all land in the catch below, which
			// resets the count to 4.
			threadCount = Integer.parseInt( args[0] );
			
			if( threadCount < 1 || threadCount > MAX_THREAD_COUNT )
				throw( new Exception("HasherApp: Illegal thread count specified: " + threadCount) );
		}
		catch ( Exception e )
		{
			threadCount = 4;
			System.out.println("Defaulting to " + threadCount + " worker threads.");
			System.out.println("If you are trying to specify port, thread count argument is required.");
			System.out.println("Usage: ");
			System.out.println("\tjava -Djava.library.path=[native library location] -jar gnrnamehasher.jar [threadCount] [port]\n");
			System.out.println("Where 1 <= threadCount <= " + MAX_THREAD_COUNT + "\n");
		}
		
		SocketQueue myQueue = new SocketQueue(50);
		
		try 
		{
			//
			// Start threads...
			//
			
			for( int i = 0; i < threadCount; i++ )
			{
				StartWorker( myQueue );
			}
			
			//
			// Bind to the port...
			//
			try
			{
				// This is read only after the workers are running. A missing, non-numeric or
				// below-1 value falls back to 9999. A value too large for a port passes this check
				// but fails in the ServerSocket constructor, which ends main through the outer
				// catch.
				port = Integer.parseInt( args[1] );
				
				if( port < 1 )
					throw( new Exception("HasherApp: Port not specified.") );
			}
			catch ( Exception e )
			{
				port = 9999;
				System.out.println("Defaulting to Port: " + port );
			}
			
			ServerSocket ss = new ServerSocket(port);
			System.out.println("Running on Port: " + port);
			
			System.out.println("Ready...");
			
			long recIndex = 1;
			long start_time = System.currentTimeMillis();
			
			while(true) 
			{				
				Socket s = ss.accept();	
				
				myQueue.push(s);
				
				System.out.print(".");
				
				// After every 50 accepts it prints the rate over that batch: 50 accepts in 2000 ms
				// gives 1000.0 * 50 / 2000 = 25.0 TPS. The timer then restarts.
				if( recIndex % 50 == 0 )
				{
					long current_time = System.currentTimeMillis();
					long delta_time = current_time - start_time;
					double tps = ( 1000.0 * 50 ) / delta_time;
					
					System.out.print("\t" + tps + " TPS.\n" + recIndex + ": " );
					
					start_time = System.currentTimeMillis();
				}
				
				recIndex++;
				}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			myQueue.Done();
		}
	}
	
	/**
	 * The worker pushes onto notify only after its SuperHasher is built, and this method's final
	 * notify.pop() pairs with that push, so workers are set up before the port is bound.
	 */
	private static void StartWorker( final SocketQueue myQueue ) throws InterruptedException
	{
		final SocketQueue notify = new SocketQueue(1);
		
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					SuperHasher superHasher = new SuperHasher();
					
					notify.push(null);
					
					Socket s = myQueue.pop();
					// A failure on one connection is printed and the socket closed in finally, so
					// the thread moves on to the next pop.
					while( s != null )
					{
						try
						{
							String request = receiveUMF(s);
							String enhanced = superHasher.enhanceUMF(request, false);
							respondUMF(s, enhanced);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
						finally
						{
							try { s.close(); } catch( Exception e ) { }
						}
						
						s = myQueue.pop();
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		};
		
		t.start();
		
		notify.pop();
	}

	
	/**
	 * Returns the received text from the first "<NAME" to the end of what was read, or an empty
	 * string if "<NAME" never appears. Each byte is appended as one char, so requestSize counts
	 * bytes.
	 */
	static String receiveUMF(Socket s) throws Exception 
	{	    
	    // Get an input stream
	    InputStream input = s.getInputStream();
	    
	    // Start waiting for the information
	    StringBuffer request = new StringBuffer(5000);
		int numBytesReceived = -1;
		byte [] buffer = new byte[5000];
		int contentLength = 0;
		String content = new String();
		
		int requestSize = 0;
		
		// contentRemaining starts at 100000 only to enter the loop. After each read it becomes
		// contentLength minus the bytes past the blank line. Until a Content-Length is found,
		// contentLength == 0 keeps the loop reading until the client closes.
		for ( int contentRemaining = 100000; contentLength == 0 || contentRemaining > 0; contentRemaining = (contentLength - bodyLength(request, requestSize)) )
        {
            numBytesReceived = input.read(buffer);
            
            // The client closed the connection; no more data will arrive
            if ( numBytesReceived == -1 )
            {
            	break;
            }
            
           	for ( int j = 0; j < numBytesReceived; ++j ) 
           	{
				request.append( (char) buffer[j] );
				requestSize += 1;
			}
           	
            //
            // Get the content length if it's there!
            //
            
            if ( contentLength == 0 )
            {
            	// The header is matched case-insensitively, and parsing waits until its CRLF has
            	// arrived. The value starts at offset +16, which skips the 15 characters of
            	// "content-length:" plus one more, so "Content-Length: 42\r\n" yields "42".
            	int contentLengthPos = request.toString().toLowerCase().indexOf( "content-length:" );
    			if (contentLengthPos != -1)
    			{
    				int endContentPos = request.indexOf( "\r\n", contentLengthPos );
    				if (endContentPos != -1)
    				{
    					String contentLengthString = request.substring( contentLengthPos + 16, endContentPos );
    					Integer contentLengthInt = Integer.decode(contentLengthString);
    					contentLength = contentLengthInt.intValue();
    					contentRemaining = contentLength;
    				}
    			}
            }
			
			int index1= request.indexOf( "<NAME" );
			
			if ( index1 != -1 )
			{
				content = request.substring( index1, requestSize );
			}
        }
		
		return content;
	}
	
	/**
	 * Counts the bytes after the first blank line, or 0 while the headers are incomplete. With
	 * "\r\n\r\n" at index 100 and 150 bytes read, the body is 150 - 104 = 46.
	 */
	private static int bodyLength( StringBuffer request, int requestSize )
	{
		int headerEnd = request.indexOf( "\r\n\r\n" );
		return ( headerEnd == -1 ) ? 0 : requestSize - ( headerEnd + 4 );
	}
	
	static void respondUMF(Socket s, String content) throws Exception 
	{
	    OutputStream out = s.getOutputStream();
	       
	    content = content + "\n";
	    
	    // The length is measured with the same getBytes() used for writing, so the header matches
	    // the bytes sent, including the added newline.
	    int contentLength = content.getBytes().length;
	    String responseMessage = "HTTP/1.1 200 OK\r\n" +
	    						 "Content-Type: text/xml\r\n" + 
	    						 "Content-Length: " + contentLength + "\r\n" + 
	    						 "\r\n" +
	    						 content;
	    
	    byte [] outbuffer = responseMessage.getBytes();
	    out.write(outbuffer);

	    s.close();
	}
}
