package com.brareria.ppy.crash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** An uncaught exception is written to the crash log before the process ends. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsLogged() throws Exception {
        // a worker thread fails; the handler the application installed takes it
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash-1107");
        });
        worker.start();
        worker.join();
        String log = LogFileManager.getInstance(RuntimeEnvironment.getApplication()).readLog(null);
        assertTrue(log.contains("exception:java.lang.IllegalStateException: crash-1107"));
        assertTrue(log.contains("at com.brareria.ppy.crash.CrashLogTest"));
    }
}
