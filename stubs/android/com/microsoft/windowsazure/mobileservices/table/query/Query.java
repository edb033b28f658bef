// Stand-in for the Azure Mobile Apps query: terms joined by "and" (eq, ne, endswith), top and
// orderBy, turned into SQL for the local store and into an OData-like query for the backend.
package com.microsoft.windowsazure.mobileservices.table.query;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<String[]> terms = new ArrayList<>();
    private final List<String[]> orders = new ArrayList<>();
    private String field;
    private Integer top;

    public Query field(String name) {
        field = name;
        return this;
    }

    public Query eq(Object value) {
        return term("eq", value);
    }

    public Query ne(Object value) {
        return term("ne", value);
    }

    /**
     * Terms are always joined by and, so this call adds nothing; the SDK also offers or, not and
     * comparisons beyond eq and ne.
     */
    public Query and() {
        return this;
    }

    public Query top(int count) {
        top = count;
        return this;
    }

    public Query orderBy(String name, QueryOrder order) {
        orders.add(new String[]{name, order == QueryOrder.Descending ? "desc" : "asc"});
        return this;
    }

    Query term(String op, Object value) {
        terms.add(new String[]{field, op, value == null ? null : value.toString()});
        return this;
    }

    /** WHERE / ORDER BY / LIMIT clauses for SQLite; values go to args. */
    public String sql(List<String> args) {
        StringBuilder s = new StringBuilder();
        for (String[] t : terms) {
            s.append(s.length() == 0 ? " WHERE \"" : " AND \"").append(t[0]).append('"');
            if (t[1].equals("endswith")) {
                s.append(" LIKE ? ESCAPE '\\'");
                args.add("%" + (t[2] == null ? "" : t[2]).replaceAll("([%_\\\\])", "\\\\$1"));
            } else if (t[2] == null) {
                s.append(t[1].equals("eq") ? " IS NULL" : " IS NOT NULL");
            } else {
                s.append(t[1].equals("eq") ? " IS ?" : " IS NOT ?");
                args.add(t[2]);
            }
        }
        for (int i = 0; i < orders.size(); i++)
            s.append(i == 0 ? " ORDER BY \"" : ", \"").append(orders.get(i)[0]).append("\" ").append(orders.get(i)[1]);
        if (top != null) s.append(" LIMIT ").append(top);
        return s.toString();
    }

    /** "?$filter=…&$top=…&$orderby=…" for the backend's table protocol. */
    public String odata() {
        List<String> filter = new ArrayList<>(), order = new ArrayList<>(), parts = new ArrayList<>();
        for (String[] t : terms) {
            // Every non-null value is sent quoted as a string, even a number or boolean, which the
            // SDK writes unquoted.
            String v = t[2] == null ? "null" : "'" + t[2].replace("'", "''") + "'";
            filter.add(t[1].equals("endswith") ? "endswith(" + t[0] + "," + v + ")" : t[0] + " " + t[1] + " " + v);
        }
        for (String[] o : orders) order.add(o[0] + " " + o[1]);
        if (!filter.isEmpty()) parts.add("$filter=" + URLEncoder.encode(String.join(" and ", filter), StandardCharsets.UTF_8));
        if (top != null) parts.add("$top=" + top);
        if (!order.isEmpty()) parts.add("$orderby=" + URLEncoder.encode(String.join(",", order), StandardCharsets.UTF_8));
        return parts.isEmpty() ? "" : "?" + String.join("&", parts);
    }
}
