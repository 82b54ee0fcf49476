/*
 * Pairs an EditCardBean with a CardUserData in one object. The constructor sets both public
 * fields, and callers then read them directly.
 */
package cardmodel;

import com.peltebex.invitation_card.activity.setting.bean.EditCardBean;
import com.peltebex.invitation_card.bean.CardUserData;

public class CardEditData {
    public EditCardBean editBean;
    public CardUserData userData;

    public CardEditData(EditCardBean dataList, CardUserData userData) {
        this.editBean = dataList;
        this.userData = userData;
    }
}
