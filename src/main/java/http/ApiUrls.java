package http;

/**
 * Endpoints of the clock-in and proposal screens: paths under the main host of
 * app.core.ServerConfig (added when HttpClient sends them), made from the names as in
 * app.config4.AppConfig.
 */
public class ApiUrls {
    public static final String CLOCK_IN = "/clock/in";
    public static final String CLOCK_IN_DETAIL = "/clock/in/detail";
    public static final String CLOCK_IN_LOCATION_URL = "/clock/in/location";
    public static final String CLOCK_IN_ORDER_LIST = "/clock/in/order/list";
    public static final String CLOCK_IN_POST = "/clock/in/post";
    public static final String CLOCK_IN_STEPS = "/clock/in/steps";
    public static final String CLOCK_IN_URL = "/clock/in";
    public static final String ORDER_CLOCK_IN = "/order/clock/in";
    public static final String ORDER_CLOCK_IN_LOCATION = "/order/clock/in/location";
    public static final String ORDER_CLOCK_IN_STEPS = "/order/clock/in/steps";
    public static final String ORDER_SELECT_LIST = "/order/select/list";
    public static final String PROPOSAL = "/proposal";
    public static final String PROPOSAL_CASE = "/proposal/case";
    public static final String PROPOSAL_CHOICE = "/proposal/choice";
    public static final String PROPOSAL_PLACE = "/proposal/place";
    public static final String PROPOSAL_URL = "/proposal";
    public static final String STEPS_UPLOAD_URL = "/steps/upload";
}
