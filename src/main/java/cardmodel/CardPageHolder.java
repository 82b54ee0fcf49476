/*
 * Wraps one CardV2PageBean in a public field set at construction.
 */
package cardmodel;

import com.peltebex.invitation_card.bean.CardV2PageBean;

public class CardPageHolder {
    public CardV2PageBean page;

    public CardPageHolder(CardV2PageBean page) {
        this.page = page;
    }
}
