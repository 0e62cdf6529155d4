/*
 * Builds the command list from an XML stream with the DOM parser. Every command element in the
 * document, at any depth, becomes a Command, and each unit element below it becomes a Unit, added
 * in document order. Both classes are created through their no-argument constructors. parse can be
 * used once, since it closes the stream whether it succeeds or fails.
 */
package com.velrotro.library.console.data;

import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads command definitions: each command element (attributes type, name) holds unit elements
 * (attributes key, index, size and an optional hex value).
 */
public final class CommandParser
{
    private InputStream inputStream;
    private Class<Command> cmdClass;
    private Class<Unit> unitClass;
    
    public CommandParser(InputStream inputStream, Class<Command> cmdClass, Class<Unit> unitClass)
    {
        this.inputStream = inputStream;
        this.cmdClass = cmdClass;
        this.unitClass = unitClass;
    }
    
    /**
     * Closes the stream; an unreadable definition file throws a RuntimeException.
     */
    public final List<Command> parse()
    {
        List<Command> commands = new ArrayList<Command>();
        try
        {
            NodeList commandNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
                    .getElementsByTagName("command");
            for (int i = 0; i < commandNodes.getLength(); i++)
            {
                Element commandElement = (Element) commandNodes.item(i);
                Command command = cmdClass.getDeclaredConstructor().newInstance();
                command.setType(commandElement.getAttribute("type"));
                command.setName(commandElement.getAttribute("name"));
                // getElementsByTagName searches all descendants, not only direct children, so
                // units nested deeper are included too.
                NodeList unitNodes = commandElement.getElementsByTagName("unit");
                for (int j = 0; j < unitNodes.getLength(); j++)
                {
                    Element unitElement = (Element) unitNodes.item(j);
                    Unit unit = unitClass.getDeclaredConstructor().newInstance();
                    unit.key = unitElement.getAttribute("key");
                    // A missing or non-numeric index or size makes parseInt throw, which ends the
                    // whole parse through the catch below.
                    unit.index = Integer.parseInt(unitElement.getAttribute("index"));
                    unit.size = Integer.parseInt(unitElement.getAttribute("size"));
                    // Checked first so that a unit without the attribute keeps value null, which
                    // encode skips instead of writing.
                    if (unitElement.hasAttribute("value"))
                    {
                        unit.value = unitElement.getAttribute("value");
                    }
                    command.getUnitList().add(unit);
                }
                commands.add(command);
            }
        }
        catch (Exception e)
        {
            // Any parse, reflection or number failure is wrapped unchecked, so a caller never gets
            // a partial list.
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                // Runs on success and failure alike; a close error is only printed and does not
                // change the result or the thrown exception.
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return commands;
    }
}
