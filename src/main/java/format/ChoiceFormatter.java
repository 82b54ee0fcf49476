package format;

import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;

import java.util.List;

/**
 * Turns chosen options into the comma-separated value string the chance edit request sends.
 */
public class ChoiceFormatter {

    /**
     * Joins each item's value with ","; null or empty input gives "".
     */
    public static String joinValues(List<ProposalChoiceItem> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (ProposalChoiceItem item : items) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item.value);
            }
        }
        return sb.toString();
    }
}
