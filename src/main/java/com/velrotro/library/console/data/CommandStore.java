package com.velrotro.library.console.data;

import com.velrotro.library.console.ProtocolAdapter;
import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;
import com.velrotro.library.console.bean.XDataMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.exception.ConsoleException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The command definitions, looked up by group and name, and the encoder of sent messages.
 */
public final class CommandStore
{
    /**
     * Kept as given, not copied; findCommand and encode read it without locking.
     */
    private List<Command> commands;
    
    /**
     * The built-in set, which is empty.
     */
    public CommandStore()
    {
        this(new ArrayList<Command>());
    }
    
    public CommandStore(List<Command> commands)
    {
        this.commands = commands;
    }
    
    /**
     * The group must match exactly and the name ignoring case; null when nothing matches.
     */
    public final Command findCommand(String type, String name)
    {
        for (Command cmd : commands)
        {
            // type must not be null. The first match in list order wins, so a later duplicate
            // definition is never used.
            if (type.equals(cmd.getType()) && cmd.getName().equalsIgnoreCase(name))
            {
                return cmd;
            }
        }
        return null;
    }
    
    /**
     * Writes each unit of the send definition big-endian at its index: the message's value for the
     * key if it has one, the protocol length for "length", else the unit's default. Numbers keep
     * their low bytes (-1 gives ff); text is read as hex ("6" gives 06). The adapter then adds the
     * checksum into the last byte and wraps the frame.
     */
    public final byte[] encode(XSendMessage message) throws ConsoleException
    {
        Command command = findCommand("send", message.getType());
        if (command == null)
        {
            throw new ConsoleException("no send command " + message.getType());
        }
        // The buffer starts zero-filled, so bytes that no unit writes stay 0. A negative protocol
        // length throws NegativeArraySizeException.
        byte[] buf = new byte[message.getProtocolLength()];
        Map<String, ?> dataPicket = message.getDataPicket();
        for (Unit unit : command.getUnitList())
        {
            Object value = unit.value;
            // A key present in the map wins even when its value is null.
            if (dataPicket != null && dataPicket.containsKey(unit.key))
            {
                value = dataPicket.get(unit.key);
            }
            else if ("length".equals(unit.key))
            {
                // Only used when the message gives no "length" value; an explicit value overrides
                // the real length.
                value = message.getProtocolLength();
            }
            if (value == null)
            {
                continue;
            }
            long number;
            try
            {
                // Text is parsed as signed hex: "1f4" gives 500, "-1" gives all ff bytes, and text
                // above 7fffffffffffffff throws.
                number = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString(), 16);
            }
            catch (NumberFormatException e)
            {
                throw new ConsoleException("bad value " + value + " for " + unit.key);
            }
            // Fills the unit from its last byte backwards. For example, 0x1234 with size 2 at
            // index 3 gives buf[3]=12 and buf[4]=34. With size 1 it gives only 34. Past 8 bytes
            // the sign repeats: -1 fills ff, a positive number fills 00.
            for (int i = unit.index + unit.size - 1; i >= unit.index; i--)
            {
                buf[i] = (byte) number;
                number >>= 8;
            }
        }
        // The checksum is added before wrapping, so it covers only the unwrapped frame.
        ProtocolAdapter adapter = XDataMessage.getProtocolAdapter();
        if (message.isCheckSum())
        {
            buf = adapter.addChecksum(buf);
        }
        return adapter.wrapOutgoing(buf);
    }
}
