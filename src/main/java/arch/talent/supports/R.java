package arch.talent.supports;

/**
 * 视图资源类
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886228;

        /**
         * RecyclerView加载更多中的默认加载文案
         */
        public static final int arch_support_recycler_loading_text = 2131886258;

        /**
         * 加载更多控件，加载完成时的展示的文案
         */
        public static final int loading_completed_tips = 2131886731;

        /**
         * 加载更多控件，出错时的展示的文案
         */
        public static final int loading_error_tips = 2131886732;


        private string() {
        }
    }

    public final static class Id {
        /**
         * RecyclerView加载更多中的默认加载完毕时的视图ID
         */
        public static final int id_state_completed = 2131362494;

        /**
         * RecyclerView加载更多中的默认加载失败时的视图ID
         */
        public static final int id_state_error = 2131362495;

        /**
         * RecyclerView加载更多中的默认加载时的视图ID
         */
        public static final int id_state_loading = 2131362496;


        private Id() {
        }
    }

    public final static class layout {
        /**
         * RecyclerView加载更多默认布局
         */
        public static final int arch_supports_loading_state_layout = 2131558506;


        private layout() {
        }
    }

}
