/*
 * Writes the packed command through NlManager, then reads frames back, each as a fixed-length head
 * and then the rest, whose length the head gives. Frames that do not answer this command are
 * skipped. Event frames go to the listener and the loop goes on, and the first reply that is not
 * an event ends the call. A ReentrantLock serialises execute. beginTransaction holds that same
 * lock across calls, so other threads block in execute until endTransaction. Cancellation and the
 * deadline are both checked inside read.
 */
package com.newland.mtypex.k21;

import android.newland.NlManager;

import com.newland.mtype.OpenTrasactionException;
import com.newland.mtype.TransactionStatus;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.command.CancelableCommand;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.DeviceCommand;
import com.newland.mtypex.command.ResponseState;
import com.newland.mtypex.connection.DeviceConnection;
import com.newland.mtypex.connection.ResponseEvent;
import com.newland.mtypex.connection.TransactionalConnector;
import com.newland.mtypex.transport.DeviceTransport;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The serial line to the K21 processor, through the firmware's NlManager. One command at a time
 * goes out and its response frame is read back, after any event frames the device sends while it
 * runs; a cancelled command stops the wait. An open transaction keeps other threads' commands
 * waiting until it ends.
 */
public class K21Connection implements DeviceConnection, TransactionalConnector {
    /**
     * Poll interval for the cancel flag: a cancelable command blocks in one NlManager.read call
     * for at most this long.
     */
    private static final int CANCEL_CHECK_MS = 50;
    private final DeviceTransport transport;
    private final NlManager nlManager;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Thread that opened the transaction, or null when none is open; volatile so other threads see
     * it in getTransactionStatus.
     */
    private volatile Thread transactionOwner;
    /**
     * Cleared by close and reported by isAlive.
     */
    private volatile boolean alive = true;

    public K21Connection(DeviceTransport transport, NlManager nlManager) {
        this.transport = transport;
        this.nlManager = nlManager;
    }

    @Override
    public CommandResponse execute(DeviceCommand command, long timeout, TimeUnit unit, DeviceEventListener events) {
        // The lock is reentrant, so the thread that opened a transaction passes straight through
        // here while other threads wait.
        lock.lock();
        try {
            byte[] frame = transport.pack(command);
            // A short write becomes an IOException, which the catch below turns into a FAILED
            // response.
            if (nlManager.write(frame, frame.length) != frame.length) {
                throw new IOException("failed to write to k21!");
            }
            // A deadline of 0 means no limit. For example, 5 seconds gives now plus 5000 ms, and
            // that one deadline covers every read for this command, event frames included.
            long deadline = timeout > 0 ? System.currentTimeMillis() + unit.toMillis(timeout) : 0;
            while (true) {
                byte[] head = read(command, DeviceTransport.HEAD_LENGTH, deadline);
                // The head gives the full frame length, and subtracting the head's size leaves the
                // bytes still to read. A null head skips the second read.
                byte[] rest = head == null ? null : read(command, transport.frameLength(head) - head.length, deadline);
                // Null from either read means the command was cancelled.
                if (rest == null) {
                    return new CommandResponse(ResponseState.USER_CANCELED, null);
                }
                byte[] resp = new byte[head.length + rest.length];
                System.arraycopy(head, 0, resp, 0, head.length);
                System.arraycopy(rest, 0, resp, head.length, rest.length);
                // A late reply to an earlier command that was cancelled or timed out is dropped.
                if (!transport.isReplyTo(command, resp)) {
                    continue;
                }
                // Event frames are unpacked too, so the listener gets the decoded response inside
                // a ResponseEvent.
                CommandResponse r = transport.unpack(command, resp);
                if (!transport.isEvent(resp)) {
                    return r;
                }
                // Without a listener, event frames are read and dropped while the wait for the
                // reply goes on.
                if (events != null) {
                    events.onEvent(new ResponseEvent(r), events.getUIHandler());
                }
            }
        } catch (Exception e) {
            // Timeouts, IO errors and packing errors all come back as FAILED with the cause
            // instead of being thrown.
            return new CommandResponse(ResponseState.FAILED, e);
        } finally {
            // Releases only this call's hold; a hold taken by beginTransaction stays in place.
            lock.unlock();
        }
    }

    /**
     * Reads len bytes; returns null once a cancelable command is cancelled, which is looked at
     * every CANCEL_CHECK_MS while waiting.
     */
    private byte[] read(DeviceCommand command, int len, long deadline) throws IOException, TimeoutException {
        CancelableCommand cancelable = command instanceof CancelableCommand ? (CancelableCommand) command : null;
        byte[] buf = new byte[len];
        int got = 0;
        while (got < len) {
            if (cancelable != null && cancelable.isCanceled()) {
                return null;
            }
            // A non-cancelable command with no deadline passes 0 as the wait.
            int wait = cancelable != null ? CANCEL_CHECK_MS : 0;
            if (deadline > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException("k21 response timeout!");
                }
                // With polling the wait is the smaller of 50 ms and the time left, so 30 ms left
                // gives 30. Without polling it is all the time left.
                wait = (int) (wait > 0 ? Math.min(left, wait) : left);
            }
            // Asks only for the bytes still missing, so reading stops at this frame's boundary.
            byte[] part = new byte[len - got];
            int n = nlManager.read(part, part.length, wait);
            // A count of zero is an empty poll and loops again; only a negative count is an error.
            if (n < 0) {
                throw new IOException("failed to read from k21!");
            }
            System.arraycopy(part, 0, buf, got, n);
            got += n;
        }
        return buf;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public void close() {
        alive = false;
    }

    @Override
    public TransactionStatus getTransactionStatus() {
        return transactionOwner == null ? TransactionStatus.IDLE : TransactionStatus.OPEN;
    }

    @Override
    public void endTransaction() throws OpenTrasactionException {
        // Only the thread that opened the transaction may end it.
        if (transactionOwner != Thread.currentThread()) {
            throw new OpenTrasactionException("no transaction opened by this thread!");
        }
        transactionOwner = null;
        // The owner is cleared before the lock is released, so the status reads IDLE once another
        // thread can take the lock.
        lock.unlock();
    }

    @Override
    public void beginTransaction(long timeout, TimeUnit unit) throws OpenTrasactionException {
        try {
            // A timeout of zero tries once without waiting.
            if (!lock.tryLock(timeout, unit)) {
                throw new OpenTrasactionException("device busy!");
            }
        } catch (InterruptedException e) {
            throw new OpenTrasactionException("interrupted while waiting for device!");
        }
        transactionOwner = Thread.currentThread();
    }

    @Override
    public boolean isBusy() {
        // True only when another thread holds the lock, either mid-command or in a transaction;
        // the caller's own hold does not count.
        return lock.isLocked() && !lock.isHeldByCurrentThread();
    }
}
