/*
 * Checks that TaskRunner calls onStart before its single onFinish. onFinish gets null when every
 * task succeeds, gets the thrown exception when a task fails, and gets a "no tasks" error when
 * nothing usable was added; a failing task also keeps the tasks after it from running.
 */
package com.ixveto.googleinstaller.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskRunnerTest extends AppTest {
    /** Runs the tasks and returns what onFinish got, after checking onStart came first. */
    private static Throwable run(Task... tasks) {
        // Records the callbacks in order: the string "start" for onStart, then whatever onFinish
        // received, which may be null, so index 0 and index 1 show both the order and the result.
        List<Object> calls = new ArrayList<>();
        TaskRunner runner = new TaskRunner(new TaskRunner.TaskCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onFinish(Throwable throwable) {
                calls.add(throwable);
            }
        });
        for (Task task : tasks) {
            runner.addTask(task);
        }
        // The helper polls for two recorded calls instead of reading them at once, so execute is
        // not assumed to finish before it returns.
        runner.execute(0);
        waitUntil(() -> calls.size() == 2);
        assertEquals("start", calls.get(0));
        return (Throwable) calls.get(1);
    }

    @Test
    public void noTaskFailsAndAThrowingTaskStopsTheRest() {
        assertEquals("没有任务可以执行", run().getMessage());
        // A list holding only a null task ends the same way as an empty list.
        assertEquals("没有任务可以执行", run((Task) null).getMessage());

        List<String> ran = new ArrayList<>();
        IllegalStateException failure = new IllegalStateException("卸载失败");
        assertSame(failure, run(() -> ran.add("first"), () -> {
            throw failure;
        }, () -> ran.add("after")));
        // Only "first" is recorded, so the task after the throwing one never ran.
        assertEquals(Arrays.asList("first"), ran);
        // A run in which every task succeeds hands onFinish null.
        assertNull(run(() -> ran.add("only")));
    }
}
