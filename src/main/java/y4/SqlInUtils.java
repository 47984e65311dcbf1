package y4;

import android.database.DatabaseUtils;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Builds the "(...)" list of an SQL IN clause; each value is quoted as an SQL string literal.
 */
public final class SqlInUtils {
    public static String listToInClause(List<String> values) {
        return toInClause(values);
    }

    public static String setToInClause(Set<String> values) {
        return toInClause(values);
    }

    private static String toInClause(Collection<String> values) {
        StringBuilder sb = new StringBuilder("(");
        for (String value : values) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            DatabaseUtils.appendEscapedSQLString(sb, value);
        }
        return sb.append(')').toString();
    }
}
