package com.velrotro.library.console.engine;

import android.content.Context;
import android.content.Intent;

import com.velrotro.library.console.ProtocolAdapter;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XDataMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.data.CommandStore;
import com.velrotro.library.console.listener.ConsoleListener;
import com.velrotro.library.console.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sends queued messages through a SendThread and reads the stream on a second thread, turning its
 * bytes into XReceiveMessage reports through the protocol adapter.
 */
public class DefaultSendEngine implements SendEngine
{
    /**
     * start clears it, so messages still queued when start runs again are dropped.
     */
    final Queue<XSendMessage> sendQueue = new ConcurrentLinkedQueue<XSendMessage>();
    /**
     * Volatile because both engine threads read it while another thread may set it.
     */
    volatile ConsoleListener reportListener;
    final CommandStore encoder;
    /**
     * Not volatile. It is assigned before the SendThread starts, and Thread.start makes the value
     * visible to that thread.
     */
    OutputStream outputStream;
    /**
     * Acts as the session token: the read loop ends once this field no longer equals the stream
     * that loop was given.
     */
    private volatile InputStream inputStream;
    private SendThread sendThread;
    private Context context;
    /**
     * Read only by updateState; set it before the stream can be lost.
     */
    private String disconnectAction;
    
    public DefaultSendEngine(CommandStore encoder)
    {
        this.encoder = encoder;
    }
    
    @Override
    public final void init(Context context)
    {
        this.context = context;
    }
    
    @Override
    public final void setDisconnectAction(String action)
    {
        disconnectAction = action;
    }
    
    @Override
    public final void setReportListener(ConsoleListener listener)
    {
        reportListener = listener;
    }
    
    /**
     * A new SendThread each time, since one that met a write error has ended. Both threads run on
     * their own, so this returns at once.
     */
    @Override
    public final void start(InputStream inputStream, OutputStream outputStream)
    {
        this.outputStream = outputStream;
        this.inputStream = inputStream;
        sendQueue.clear();
        sendThread = new SendThread(this, "SendThread");
        sendThread.start();
        // The read thread holds this local copy. When stop or a later start replaces the field,
        // the old loop ends.
        final InputStream in = inputStream;
        new Thread("ReceiveThread")
        {
            @Override
            public void run()
            {
                receive(in);
            }
        }.start();
    }
    
    /**
     * The read thread ends when its stream fails or ends, without a report; the stream's owner
     * closes it.
     */
    @Override
    public final void stop()
    {
        // Clearing the field ends the read loop, but only after its blocking read returns. A -1
        // returned after that point is not reported.
        inputStream = null;
        if (sendThread != null)
        {
            sendThread.shutdown();
        }
    }
    
    /**
     * Dropped when the engine was never started.
     */
    @Override
    public final void send(XSendMessage message)
    {
        if (sendThread != null)
        {
            sendThread.enqueue(message);
        }
    }
    
    /**
     * State 88 means the stream was lost; it is broadcast with the action given to
     * setDisconnectAction.
     */
    final void updateState(int state)
    {
        // Any other state is ignored. init must have run first, or context is null.
        if (state == 88)
        {
            // setPackage keeps the broadcast inside this app.
            context.sendBroadcast(new Intent(disconnectAction).setPackage(context.getPackageName()));
        }
    }
    
    /**
     * Runs while in is the current stream. A frame may come split over reads or several in one
     * read; the adapter keeps the incomplete tail. Every frame is reported, checked or not.
     */
    private void receive(InputStream in)
    {
        byte[] buffer = new byte[1024];
        // Reference comparison, so each loop serves only the session whose stream it was given.
        while (in == inputStream)
        {
            int length;
            try
            {
                // Blocks until at least one byte arrives or the stream ends. An IOException is
                // treated as the end of the stream.
                length = in.read(buffer);
            }
            catch (IOException e)
            {
                length = -1;
            }
            if (length < 0)
            {
                // Only a lost stream of the current session is reported
                if (in == inputStream)
                {
                    if (reportListener != null)
                    {
                        reportListener.onConnectionReport(new XConnectionMessage(667));
                    }
                    updateState(88);
                }
                return;
            }
            // Fetched on every read, so a replaced adapter takes effect from the next chunk.
            ProtocolAdapter adapter = XDataMessage.getProtocolAdapter();
            // Unwrapping runs on each raw chunk before splitting, so unwrapIncoming must handle
            // partial frames.
            List<byte[]> frames = adapter.splitFrames(adapter.unwrapIncoming(HexUtil.copyPrefix(buffer, length)));
            if (frames == null)
            {
                continue;
            }
            for (byte[] frame : frames)
            {
                // The checksum is checked before onReceive runs. The message onReceive returns is
                // what gets reported, even a different object or null.
                XReceiveMessage message = adapter.onReceive(new XReceiveMessage(frame, adapter.verifyChecksum(frame)));
                if (reportListener != null)
                {
                    reportListener.onReceiveReport(message);
                }
            }
        }
    }
}
