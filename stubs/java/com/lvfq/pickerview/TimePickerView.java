// Stand-in for the lvfq pickerview's TimePickerView (com.lvfq.pickerview): the app only names its
// Type (which fields a date picker shows); nothing in the app builds the picker itself.
package com.lvfq.pickerview;

public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }
}
