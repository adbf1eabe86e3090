package com.zalrelin.report;

/** One packed batch of events: its file name and the events as a JSON array text. */
final class EventFile {
    private final String name;
    private final String eventsString;

    EventFile(String name, String eventsString) {
        this.name = name;
        this.eventsString = eventsString;
    }

    String getName() {
        return name;
    }

    String getEventsString() {
        return eventsString;
    }
}
