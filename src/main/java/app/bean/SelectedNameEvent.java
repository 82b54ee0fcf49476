package app.bean;

/**
 * Event-bus message: an online customer was entered (name and phone, and for a clothes order
 * also the wedding date, remark and the take and return dates as shown).
 */
public class SelectedNameEvent {

    public String customerName;
    /** Title and subtitle, for receivers that show a picked title. */
    public String title;
    public String subtitle;
    /** The same text as customerName. */
    public String name;
    public String phone;
    public String weddingDate;
    public String remark;
    public String takeDressDate;
    public String returnDressDate;

    public SelectedNameEvent(String customerName, String phone) {
        this.customerName = customerName;
        this.name = customerName;
        this.phone = phone;
    }

    public SelectedNameEvent(String customerName, String phone, String weddingDate, String remark,
                             String takeDressDate, String returnDressDate) {
        this(customerName, phone);
        this.weddingDate = weddingDate;
        this.remark = remark;
        this.takeDressDate = takeDressDate;
        this.returnDressDate = returnDressDate;
    }
}
