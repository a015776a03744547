/*
 * Stand-in for the Android storage of Couchbase Lite 1.x: the REVID, JSON, JSON_ASCII and
 * JSON_RAW collations that the real schema names, registered on a sqlite-jdbc connection.
 */
package com.couchbase.lite.android;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.sqlite.Collation;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.Collator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class JsonCollator extends Collation {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Collator unicode;

    /** unicode is null for the ASCII and RAW modes, which compare strings by code point. */
    JsonCollator(Collator unicode) {
        this.unicode = unicode;
    }

    static void register(Connection connection) throws SQLException {
        Collator collator = Collator.getInstance(Locale.ROOT);
        collator.setStrength(Collator.TERTIARY);
        Collation.create(connection, "JSON", new JsonCollator(collator));
        Collation.create(connection, "JSON_ASCII", new JsonCollator(null));
        Collation.create(connection, "JSON_RAW", new JsonCollator(null));
        Collation.create(connection, "REVID", new Collation() {
            @Override
            protected int xCompare(String a, String b) {
                return compareRevIds(a, b);
            }
        });
    }

    /** Revision ids "N-suffix": by generation number, then by the rest. */
    static int compareRevIds(String a, String b) {
        int dashA = a.indexOf('-'), dashB = b.indexOf('-');
        if (dashA > 0 && dashB > 0) {
            try {
                int generation = Long.compare(Long.parseLong(a.substring(0, dashA)), Long.parseLong(b.substring(0, dashB)));
                return generation != 0 ? generation : a.substring(dashA + 1).compareTo(b.substring(dashB + 1));
            } catch (NumberFormatException e) {
                // not a generation number: fall through to plain order
            }
        }
        return a.compareTo(b);
    }

    @Override
    protected int xCompare(String a, String b) {
        try {
            return compare(MAPPER.readValue(a, Object.class), MAPPER.readValue(b, Object.class));
        } catch (Exception e) {
            return a.compareTo(b);
        }
    }

    /** null < false < true < numbers < strings < arrays < objects. */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return ((Boolean) value) ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    @SuppressWarnings("unchecked")
    int compare(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        switch (rankA) {
            case 3:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 4:
                int order = unicode != null ? unicode.compare((String) a, (String) b) : ((String) a).compareTo((String) b);
                return Integer.signum(order);
            case 5:
                return compareSequences(((List<Object>) a).iterator(), ((List<Object>) b).iterator());
            case 6:
                return compareSequences(((Map<String, Object>) a).entrySet().iterator(), ((Map<String, Object>) b).entrySet().iterator());
            default:
                return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private int compareSequences(Iterator<?> a, Iterator<?> b) {
        while (a.hasNext() && b.hasNext()) {
            Object itemA = a.next(), itemB = b.next();
            int order;
            if (itemA instanceof Map.Entry) {
                Map.Entry<String, Object> entryA = (Map.Entry<String, Object>) itemA, entryB = (Map.Entry<String, Object>) itemB;
                order = compare(entryA.getKey(), entryB.getKey());
                if (order == 0) order = compare(entryA.getValue(), entryB.getValue());
            } else {
                order = compare(itemA, itemB);
            }
            if (order != 0) return order;
        }
        return a.hasNext() ? 1 : b.hasNext() ? -1 : 0;
    }
}
