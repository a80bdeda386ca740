// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal string or a
// translation key with arguments.
package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        // The formatting is ignored and the text is returned unchanged; Minecraft's MutableText
        // applies it to its style.
        return this;
    }

    @Override
    public String getString() {
        return literal != null ? literal : translate();
    }

    private String translate() {
        String pattern = class_2477.method_10517().method_48307(key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof class_2561 t ? t.getString() : String.valueOf(arg);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
