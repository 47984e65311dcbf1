/*
 * Checks CoroutineExceptions.handleCoroutineException on three paths. When the context holds a
 * CoroutineExceptionHandler, that handler gets the exception and the thread's uncaught handler
 * does not. A handler that throws sends the thread handler one exception with the handler's
 * failure as cause and the original suppressed. With no handler, the thread handler gets the
 * original.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class CoroutineExceptionsTest {

    @Test
    public void handlerInContextTakesOverElseThreadHandlerGetsIt() {
        List<Throwable> handled = new ArrayList<>();
        List<Throwable> uncaught = new ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        // The current thread's handler is replaced to record what reaches it, and restored in
        // finally so later tests see the old one.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            IllegalStateException failure = new IllegalStateException("boom");
            CoroutineExceptions.handleCoroutineException(new Handler(handled, null), failure);
            assertEquals(List.of(failure), handled);
            assertEquals(0, uncaught.size());

            // A handler that fails hands both exceptions on as one.
            RuntimeException handlerFailure = new RuntimeException("handler");
            CoroutineExceptions.handleCoroutineException(new Handler(handled, handlerFailure), failure);
            // The exception reaching the thread handler has the handler's failure as its cause and
            // the original as its first suppressed exception.
            assertSame(handlerFailure, uncaught.get(0).getCause());
            assertSame(failure, uncaught.get(0).getSuppressed()[0]);

            CoroutineExceptions.handleCoroutineException(EmptyCoroutineContext.INSTANCE, failure);
            assertSame(failure, uncaught.get(1));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Records each exception it is given, then throws failure when one was supplied; it registers
     * under CoroutineExceptionHandler.Key so the context lookup finds it.
     */
    private static class Handler extends kotlin.coroutines.AbstractCoroutineContextElement
            implements CoroutineExceptionHandler {
        private final List<Throwable> handled;
        private final RuntimeException failure;

        Handler(List<Throwable> handled, RuntimeException failure) {
            super(CoroutineExceptionHandler.Key);
            this.handled = handled;
            this.failure = failure;
        }

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            handled.add(exception);
            if (failure != null) {
                throw failure;
            }
        }
    }
}
