package app.adapter2;

/**
 * Child rows of a risk row that has a dimension title: each sub-item shows its title and score
 * like a third-level risk row. The level tag ("1" when the parent has a single sub-item) is kept.
 */
public class OrderRiskTitledBinder extends OrderRiskLevelAdapter {
    public String levelTag;

    public OrderRiskTitledBinder setLevelTag(String levelTag) {
        this.levelTag = levelTag;
        return this;
    }
}
