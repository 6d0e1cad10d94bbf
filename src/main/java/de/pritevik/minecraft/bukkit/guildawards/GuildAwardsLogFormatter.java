package de.pritevik.minecraft.bukkit.guildawards;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a log record as one line: time, level and message. The stack trace of a thrown
 * exception follows on the next lines.
 */
public class GuildAwardsLogFormatter extends Formatter {

    @Override
    public String format(final LogRecord record) {
        final StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getMillis())))
                .append(" [").append(record.getLevel()).append("] ").append(formatMessage(record))
                .append(System.lineSeparator());
        if (record.getThrown() != null) {
            final StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            line.append(trace);
        }
        return line.toString();
    }
}
