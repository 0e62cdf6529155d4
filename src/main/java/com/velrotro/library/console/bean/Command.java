package com.velrotro.library.console.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One command definition of the store: its group ("send" or "receive"), its name and its units in
 * frame order. value holds the last received frame's bytes, unsigned.
 */
public final class Command
{
    /**
     * One element per received byte, 0 to 255. Null until something sets it.
     */
    public long[] value;
    private String type;
    private String name;
    /**
     * CommandParser fills this in document order. encode writes units in this order, so where two
     * units overlap, the later one wins.
     */
    private List<Unit> unitList = new ArrayList<Unit>();
    
    public final String getType()
    {
        return type;
    }
    
    public final void setType(String type)
    {
        this.type = type;
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final void setName(String name)
    {
        this.name = name;
    }
    
    public final List<Unit> getUnitList()
    {
        return unitList;
    }
    
    /**
     * Returns null when no unit has the key.
     */
    public final Unit findTargetUnit(String key)
    {
        for (Unit unit : unitList)
        {
            // Case-sensitive, unlike command names in CommandStore.findCommand. The first unit
            // with the key wins.
            if (unit.key.equals(key))
            {
                return unit;
            }
        }
        return null;
    }
}
