package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int fastScrollEnabled = 0x7F020017;
        public static int fastScrollHorizontalThumbDrawable = 0x7F020018;
        public static int fastScrollHorizontalTrackDrawable = 0x7F020019;
        public static int fastScrollVerticalThumbDrawable = 0x7F02001A;
        public static int fastScrollVerticalTrackDrawable = 0x7F02001B;
        public static int layoutManager = 0x7F020034;
        public static int recyclerViewStyle = 0x7F02004C;
        public static int reverseLayout = 0x7F020053;
        public static int spanCount = 0x7F020069;
        public static int stackFromEnd = 0x7F02006A;
    }

    public static final class dimen {
        private dimen() {}

        public static int fastscroll_default_thickness = 0x7F05002A;
        public static int fastscroll_margin = 0x7F05002B;
        public static int fastscroll_minimum_range = 0x7F05002C;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x7F05002D;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x7F05002E;
        public static int item_touch_helper_swipe_escape_velocity = 0x7F05002F;
    }

    public static final class id {
        private id() {}

        public static int item_touch_helper_previous_elevation = 0x7F080082;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.clipToPadding,
                android.R.attr.descendantFocusability,
                0x7F020017,
                0x7F020018,
                0x7F020019,
                0x7F02001A,
                0x7F02001B,
                0x7F020034,
                0x7F020053,
                0x7F020069,
                0x7F02006A
        };

        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
    }
}
