package com.elrolin.calendar.widget.calendar.schedule;

/**
 * Whether the schedule panel is opened or closed.
 */
public enum ScheduleState {
    OPEN, CLOSE
}
