package com.brareria.ppy.crash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An uncaught exception is written to the crash log before the process ends. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsLogged() throws Exception {
        // a worker thread fails; the handler the application installed takes it
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash-1107 数据异常");
        });
        worker.start();
        // The uncaught-exception handler runs on the dying thread itself, so after join the log
        // has been written.
        worker.join();
        LogFileManager manager = LogFileManager.getInstance(RuntimeEnvironment.getApplication());
        String log = manager.readLog(null);
        assertTrue(log.contains("exception:java.lang.IllegalStateException: crash-1107 数据异常"));
        assertTrue(log.contains("at com.brareria.ppy.crash.CrashLogTest"));
        // the whole record reads back, with nothing after its end marker
        String n = System.getProperty("line.separator");
        // The record ends with its end marker and three platform line separators.
        assertTrue(log.endsWith("&end---" + n + n + n));
        // readLog(null) must give exactly the file's raw contents.
        assertEquals(log, manager.readFile(manager.getLogFile()));
    }
}
