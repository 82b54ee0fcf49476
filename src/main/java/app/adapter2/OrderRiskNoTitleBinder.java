package app.adapter2;

/**
 * Child rows of a risk row without a dimension title: each sub-item shows its title and score
 * like a leaf risk row. The level tag ("1" when the parent has a single sub-item) is kept.
 */
public class OrderRiskNoTitleBinder extends OrderRiskFourthLastBinder {
    public String levelTag;

    public OrderRiskNoTitleBinder setLevelTag(String levelTag) {
        this.levelTag = levelTag;
        return this;
    }
}
