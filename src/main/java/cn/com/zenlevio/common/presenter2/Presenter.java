/*
 * Extends ResultCallback with a typed onResult and holds Kind, whose values returns a copy of its
 * two constants so the shared array stays unchanged.
 */
package cn.com.zenlevio.common.presenter2;

public interface Presenter<T> extends ResultCallback {
    void onResult(int type, T data);

    final class Kind {
        public final static int TYPE_ONE = 0x1;
        public final static int TYPE_TWO = 0x2;
        private final static int[] VALUES = {TYPE_ONE, TYPE_TWO};

        public static int[] values() {
            return VALUES.clone();
        }

        protected Kind() {
        }
    }
}
