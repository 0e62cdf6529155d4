/*
 * Drains a DefaultSendEngine's send queue on its own thread. enqueue puts messages on
 * engine.sendQueue and wakes the thread. run takes them one at a time, encodes them with the
 * engine's encoder, writes the bytes to the engine's output stream and reports each status change
 * to the engine's report listener. The thread waits on its own monitor while the queue is empty,
 * and only enqueue and shutdown call notify. An IOException on write ends the thread for good,
 * while other exceptions fail just the current message.
 */
package com.velrotro.library.console.engine;

import com.velrotro.library.console.ConsoleFlags;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.exception.ConsoleException;
import com.velrotro.library.console.util.LogUtil;

import java.io.IOException;

final class SendThread extends Thread
{
    final DefaultSendEngine engine;
    private boolean running = true;
    /**
     * True while the loop is taking messages; it is cleared under the lock just before waiting.
     */
    private boolean busy;
    /**
     * Starts at 0, so the first logged interval is the whole current time in milliseconds.
     */
    private long lastSendTime;
    
    public SendThread(DefaultSendEngine engine, String threadName)
    {
        super(threadName);
        this.engine = engine;
    }
    
    public final void shutdown()
    {
        // Cleared before taking the lock so that the check beside wait sees it. A message already
        // being written still finishes before the loop test ends the thread.
        this.running = false;
        synchronized (this)
        {
            notify();
        }
    }
    
    public final void enqueue(XSendMessage sendMessage)
    {
        // At most 30 messages may wait; further ones are reported as overflow
        if (engine.sendQueue.size() < 30)
        {
            engine.sendQueue.offer(sendMessage);
            // The notify is skipped while busy because the loop rechecks the queue before it waits
            // again; both sides look under the same lock, so no notify falls between them.
            synchronized (this)
            {
                if (!busy)
                {
                    notify();
                }
            }
        }
        else
        {
            // The rejected message is never queued, and its overflow report runs on the caller's
            // thread, not this one.
            sendMessage.setSendStatus(XSendMessage.SEND_STATUS_STACK_OVER_FLOW);
            if (engine.reportListener != null)
            {
                engine.reportListener.onSendReport(sendMessage);
            }
        }
    }
    
    @Override
    public final void run()
    {
        while (running)
        {
            XSendMessage sendMessage;
            byte[] buf;
            if (engine.sendQueue.size() > 0)
            {
                busy = true;
                sendMessage = engine.sendQueue.poll();
                if (sendMessage == null)
                {
                    continue;
                }
                // The first status change, made before encoding, is reported at once. A successful
                // write causes a second change and report, so listeners see two reports per
                // message.
                sendMessage.changeSendStatus();
                if (engine.reportListener != null)
                {
                    engine.reportListener.onSendReport(sendMessage);
                }
                buf = null;
                try
                {
                    buf = engine.encoder.encode(sendMessage);
                }
                catch (ConsoleException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // With sending disabled, nothing is written and there is no pause, yet the
                    // status still advances and is reported as it would be after a write.
                    if (ConsoleFlags.sendEnabled)
                    {
                        engine.outputStream.write(buf);
                        if (ConsoleFlags.logSendTime)
                        {
                            long now = System.currentTimeMillis();
                            long interval = now - lastSendTime;
                            lastSendTime = now;
                            LogUtil.log("SendTime", "Send time: " + interval);
                        }
                        
                        try
                        {
                            // A 10 ms pause after every write spaces the frames out, so draining a
                            // full queue of 30 sleeps at least 300 ms.
                            Thread.sleep(10);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    sendMessage.changeSendStatus();
                    if (engine.reportListener != null)
                    {
                        engine.reportListener.onSendReport(sendMessage);
                    }
                    continue;
                }
                catch (IOException e)
                {
                    // Write failure: report it, notify the engine and stop sending
                    e.printStackTrace();
                    sendMessage.changeSendStatusFail();
                    if (engine.reportListener != null)
                    {
                        engine.reportListener.onSendReport(sendMessage);
                    }
                    if (engine.reportListener != null)
                        engine.reportListener.onConnectionReport(new XConnectionMessage(667));
                    // The loop stops here, so busy is cleared by hand, and messages still queued
                    // are neither sent nor reported.
                    busy = false;
                    engine.updateState(88);
                    shutdown();
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    sendMessage.changeSendStatusFail();
                    if (engine.reportListener != null)
                    {
                        engine.reportListener.onSendReport(sendMessage);
                    }
                    continue;
                }
            }
            else
            {
                // Sleeps until enqueue or shutdown calls notify, unless one came since the check.
                try
                {
                    synchronized (this)
                    {
                        busy = false;
                        if (running && engine.sendQueue.size() == 0)
                        {
                            wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the loop then rechecks running and
                    // the queue.
                    e.printStackTrace();
                }
            }
        }
    }
}
