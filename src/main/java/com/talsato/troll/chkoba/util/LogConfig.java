package com.talsato.troll.chkoba.util;

/**
 * LogConfig is a utility class where the only variable is ON. It is set to true, <br/>
 * so logging is done. To turn the logging off, simply change ON to false. 
 * <p/>
 *
 */
public class LogConfig
{
    /**
     * Compile-time constant: callers inline it, so changing it needs recompiling them.
     */
    public static final boolean ON = true;
}
