/*
 * Exercises SocketQueue as a bounded blocking queue of sockets shared between threads. Push blocks
 * while the queue is full, and pop returns sockets in push order. Done turns a pop on an empty
 * queue into an InterruptedException with the message "End of DATA". The threaded tests join with
 * a short timeout to show a thread is still blocked, act on the queue, then join with a long
 * timeout to show the thread was released.
 */
package com.norvono.app.gnrnamehasher;

import static org.junit.Assert.*;

import java.net.Socket;
import org.junit.Test;

public class SocketQueueTest {

    @Test
    public void popsInPushOrderAcrossTheWrap() throws Exception {
        // With capacity 2, pushing a and b fills the queue. Popping a and then pushing c makes c
        // reuse the freed place, so the order b then c shows that ordering survives the wrap.
        SocketQueue queue = new SocketQueue(2);
        Socket a = new Socket(), b = new Socket(), c = new Socket();
        queue.push(a);
        queue.push(b);
        assertTrue(queue.isFull());
        assertSame(a, queue.pop());
        queue.push(c);
        assertSame(b, queue.pop());
        assertSame(c, queue.pop());
        assertFalse(queue.isFull());
    }

    @Test
    public void pushWaitsForRoomWhenFull() throws Exception {
        final SocketQueue queue = new SocketQueue(0);   // a capacity below 1 becomes 1
        // Null is accepted as an element, and it fills the single slot, so the pusher thread's
        // push has to wait.
        queue.push(null);
        Thread pusher = new Thread() {
            public void run() {
                try {
                    queue.push(new Socket());
                } catch (InterruptedException e) {
                }
            }
        };
        pusher.start();
        pusher.join(200);
        assertTrue(pusher.isAlive());
        // Popping the null frees the slot, which lets the blocked pusher finish within the second
        // join.
        assertNull(queue.pop());
        pusher.join(5000);
        assertFalse(pusher.isAlive());
        assertNotNull(queue.pop());
    }

    @Test
    public void doneEndsPopOnlyOnceDrained() throws Exception {
        SocketQueue queue = new SocketQueue(4);
        Socket a = new Socket();
        queue.push(a);
        // Done keeps sockets already queued, so a is still returned before the end signal is
        // raised.
        queue.Done();
        assertSame(a, queue.pop());
        try {
            queue.pop();
            fail("pop on a drained queue after Done");
        } catch (InterruptedException e) {
            assertEquals("End of DATA", e.getMessage());
        }
    }

    @Test
    public void doneWakesAPopperWaitingOnTheEmptyQueue() throws Exception {
        final SocketQueue queue = new SocketQueue(4);
        final Exception[] ended = new Exception[1];
        Thread popper = new Thread() {
            public void run() {
                try {
                    queue.pop();
                } catch (InterruptedException e) {
                    ended[0] = e;
                }
            }
        };
        popper.start();
        popper.join(200);
        assertTrue(popper.isAlive());
        queue.Done();
        popper.join(5000);
        assertFalse(popper.isAlive());
        assertEquals("End of DATA", ended[0].getMessage());
    }

    @Test
    public void mainRunsToItsEnd() throws Exception {
        // Only checks that main returns without throwing.
        SocketQueue.main(new String[0]);
    }
}
