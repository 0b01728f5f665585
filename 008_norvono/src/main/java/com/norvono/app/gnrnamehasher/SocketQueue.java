package com.norvono.app.gnrnamehasher;

import java.net.Socket;

/**
 *
 * Thread safe First in First Out queue.  Uses Socket array.
 */

public class SocketQueue {
    private boolean bDone=false;
    private int capacity;        // number of  data fields allowed
    private int size;            // number of  data fields stored
    Socket data[];
    private int first;           // new data added to location first
    private int last;            // oldest data is location last

// create with capacity = n; a capacity below 1 becomes 1
    public SocketQueue (int n) {
        // The floor of 1 keeps next() from taking a modulo of zero.
        capacity = n<1?1:n;    
        data = new Socket [capacity];
        size=0;
        last=0;
        first=0;
      }

// Signal no more data will be pushed; wakes the poppers waiting on an empty queue
      synchronized public void Done() {
        bDone = true; 
        notifyAll();
      }
// queue is at capacity 
      synchronized public boolean isFull() {
        return (size==capacity); 
      }

// Find next element in array
    private int next (int i) {   // next element in array
        return (i+1) % capacity;
      }

// Removes oldest element from queue or waits until there is something to remove. 
// If queue is empty AND "no more data will be pushed" exception is thrown.
// Returns object that was pulled off queue;
      synchronized public Socket pop () throws InterruptedException {
        // Looping instead of a single if re-checks the condition after every wakeup, because
        // notifyAll wakes pushers and poppers together.
        while (size==0) {
            // Done only ends consumers once the queue has drained; items pushed before Done are
            // still returned.
            if(bDone)
              throw new InterruptedException ("End of DATA");
            wait(); 
        }
        Socket outValue = data[last];
        // Clearing the slot stops the array from holding a socket after it has been handed out.
        data[last] = null;   // release the reference
        last  = next(last);
        size--;
        // notifyAll instead of notify, since pushers and poppers wait on the same monitor and a
        // single notify could wake the wrong kind.
        notifyAll();
        return outValue;
      }

// Adds new value to queue or waits until there is room in the queue.
      synchronized public void push (Socket inValue) throws InterruptedException {
        while (isFull()) {
            wait(); 
        }
        data[first] = inValue;
        first  = (first + 1 ) % capacity;
        size++;
        notifyAll();
      }


// quick test, won't show much since RAM is fast
      static void Process(Socket s) {
         for(int i=0;i<10000;i++)
          s=null;
      }


      public static void main(String[] args) throws InterruptedException{
        final SocketQueue myQueue = new SocketQueue(100);

        // start threads to process socket data
        for (int tc=0;tc<4;tc++) {
          Thread t = new Thread() {
              public void run() {
      
                try {
                  for (;;) {
                    Socket mySocket = myQueue.pop();
                    Process(mySocket);
                   }
                }catch (Exception e) {
                 e.printStackTrace();
               }
             }
            };
           t.start();	
          }
          Thread.sleep (1000);

        // main loop to pushing socket data
        for (int i=0;i<1000000;i++) {
          // null is pushed as dummy data; the queue accepts null, so the test needs no real
          // sockets.
          myQueue.push(null);
          if (i%1000==0) {
            System.out.println("\nPushed record: " + i);
          }
        }

        // signal no more data is coming
        myQueue.Done();
       }
    }
