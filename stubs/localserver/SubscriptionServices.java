package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the subscriptions service (device lookup), the account wizard pages (/uac) and the
 * messenger's subscription and job calls, on this machine. It is one part of the local server
 * stand-in: LocalServiceServer hands it the paths {@link #handlesPage} and {@link #handlesCall}
 * accept.
 *
 * A device's authorization code is the last five digits of its IMEI; a device with a plan is
 * already activated.
 *
 * It keeps its own state: the unit id it gave each device, the plan each device has, and the job
 * of each wizard flow by its reference id. A flow's job appears when its submit page is loaded,
 * which also applies the flow to the device's plan (activation and plan change give the device
 * a plan, a plan change given a planId holds it as the pending change, cancellation removes it, a
 * transfer moves it to the target device); the job then reports FINISHED. A device without a plan answers the plan calls with 204 (no content).
 */
final class SubscriptionServices {
    /** The plan it gives: unlimited messages (no monthly message limit). */
    private static final String PLAN_NAME = "Safety";
    // The messenger API sends its enums as ordinals: job status FINISHED, the job activity types,
    // plan kinds Risk and Consumer.
    private static final int FINISHED = 2;
    private static final int SUBSCRIPTIONS_PACKAGE_CANCELLATION = 1;
    private static final int ACTIVATION = 3;
    private static final int PLAN_CHANGE = 4;
    private static final int SUBSCRIPTIONS_PACKAGE_TRANSFER = 9;
    private static final int RISK = 0;
    private static final int CONSUMER = 0;
    private final Map<String, String> imeisByUnitId = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> plansByImei = new ConcurrentHashMap<>();
    private final Map<String, Integer> jobTypesByReferenceId = new ConcurrentHashMap<>();

    static boolean handlesPage(String path) {
        return path.startsWith("/uac/");
    }

    static boolean handlesCall(String path) {
        return path.startsWith("/subscriber/device/") || path.startsWith("/Job/GetUserJobStatuses/")
                || path.equals("/Subscription/SubscriptionInfo") || path.equals("/Subscription/DataUse");
    }

    /** The wizard pages: the start page links to the flow's submit page and to its exit. */
    void page(HttpExchange exchange, String path, Map<String, String> query) throws IOException, JSONException {
        String flow = query.getOrDefault("flow", "");
        if (path.equals("/uac/start")) {
            String submit = "/uac/wizard/" + submitPage(flow) + "?referenceId=" + query.get("referenceId")
                    + "&unitId=" + query.getOrDefault("unitId", "") + "&packageInstanceId=" + query.getOrDefault("packageInstanceId", "")
                    + "&targetUid=" + query.getOrDefault("targetUid", "")
                    + "&returnUrl=" + query.get("returnUrl");
            LocalServiceServer.send(exchange, 200, "text/html", "<html><body><h1>" + flow + "</h1><a id=\"submit\" href=\"" + submit
                    + "\">Submit</a> <a id=\"exit\" href=\"" + query.get("exitFlowUrl") + "\">Exit</a></body></html>");
        } else if (path.startsWith("/uac/wizard/submit")) {
            String imei = imeisByUnitId.get(query.getOrDefault("unitId", ""));
            if (imei == null) {
                imei = imeiOfPackage(query.getOrDefault("packageInstanceId", ""));
            }
            if (imei != null && path.endsWith("Cancellation")) {
                plansByImei.remove(imei);
            } else if (imei != null && path.endsWith("TransferService")) {
                // The package moves from the source device to the target.
                plansByImei.put(imeisByUnitId.get(query.get("targetUid")), plansByImei.remove(imei).put("UnitId", query.get("targetUid")));
            } else if (imei != null && query.containsKey("planId") && plansByImei.containsKey(imei)) {
                // A plan chosen in the change wizard starts on the next billing day (the 1st): until then it is the plan's pending change.
                plansByImei.get(imei).put("PlanChange", new JSONObject().put("PlanId", Integer.parseInt(query.get("planId"))).put("IsSuspended", false)
                        .put("Date", java.time.LocalDate.now(java.time.ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1) + "T00:00:00Z")
                        .put("RiskOrByte", RISK).put("EnterpriseOrConsumer", CONSUMER));
            } else if (imei != null) {
                plansByImei.put(imei, plan(imei));
            }
            jobTypesByReferenceId.put(query.getOrDefault("referenceId", ""), path.endsWith("Cancellation")
                    ? SUBSCRIPTIONS_PACKAGE_CANCELLATION : path.endsWith("UpdatePlan") ? PLAN_CHANGE
                    : path.endsWith("TransferService") ? SUBSCRIPTIONS_PACKAGE_TRANSFER : ACTIVATION);
            String next = query.get("returnUrl");
            LocalServiceServer.send(exchange, 200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next
                    + "\"></head><body><a href=\"" + next + "\">Done</a></body></html>");
        } else {
            LocalServiceServer.send(exchange, 404, "text/html", "<html><body>No such page</body></html>");
        }
    }

    /** The account's calls: device lookup, job statuses, plan and data use of a device. */
    void call(HttpExchange exchange, String path, Map<String, String> query) throws IOException, JSONException {
        if (path.equals("/subscriber/device/validate")) {
            String imei = query.getOrDefault("deviceId", "");
            String error = !imei.matches("\\d{15}") ? "VALDEV_INVALIDIMEI"
                    : !imei.substring(10).equals(query.get("authCode")) ? "VALDEV_INVALIDAUTHCODE"
                    : plansByImei.containsKey(imei) ? "VALDEV_ALREADYACTIVATED" : null;
            JSONArray errors = new JSONArray();
            if (error != null) {
                errors.put(new JSONObject().put("Code", error).put("Message", error));
            }
            LocalServiceServer.sendJson(exchange, new JSONObject().put("IsValid", error == null).put("Errors", errors).toString());
        } else if (path.equals("/subscriber/device/findbydeviceidentifier")) {
            String imei = query.get("IMEI");
            String unitId = "unit-" + imei;
            imeisByUnitId.put(unitId, imei);
            LocalServiceServer.sendJson(exchange, new JSONArray().put(new JSONObject().put("UnitID", unitId)).toString());
        } else if (path.startsWith("/Job/GetUserJobStatuses/")) {
            Integer type = jobTypesByReferenceId.get(path.substring("/Job/GetUserJobStatuses/".length()));
            JSONArray statuses = new JSONArray();
            if (type != null) {
                statuses.put(new JSONObject().put("JobStatus", FINISHED).put("ActivityType", type));
            }
            LocalServiceServer.sendJson(exchange, statuses.toString());
        } else if (path.startsWith("/Subscription/")) {
            JSONObject plan = plansByImei.get(query.getOrDefault("IMEI", ""));
            if (plan == null) {
                // No content: the device has no plan.
                LocalServiceServer.send(exchange, 204, "application/json", "");
            } else if (path.endsWith("DataUse")) {
                LocalServiceServer.sendJson(exchange, new JSONObject().put("MessagesUsed", 0).put("MediaUsed", 0).put("PresetsUsed", 0)
                        .put("TrackPointsUsed", 0).toString());
            } else {
                LocalServiceServer.sendJson(exchange, plan.toString());
            }
        } else {
            LocalServiceServer.send(exchange, 404, "application/json", "{}");
        }
    }

    void subscribe(String imei) throws JSONException {
        plansByImei.put(imei, plan(imei));
    }

    boolean hasPlan(String imei) {
        return plansByImei.containsKey(imei);
    }

    /** The account's devices whose plan could move to the target device: those with a plan. */
    JSONObject swapOptions(String targetImei, Iterable<Long> accountImeis) throws JSONException {
        JSONArray sources = new JSONArray();
        for (Long imei : accountImeis) {
            JSONObject plan = plansByImei.get(String.valueOf(imei));
            if (plan != null && !String.valueOf(imei).equals(targetImei)) {
                sources.put(new JSONObject().put("SourceIMEI", String.valueOf(imei)).put("SourceUnitId", plan.getString("UnitId"))
                        .put("SourcePackageInstanceId", plan.getString("PackageInstanceId")));
            }
        }
        return new JSONObject().put("TargetIMEI", targetImei).put("RMASwapOptions", sources);
    }

    private String imeiOfPackage(String packageInstanceId) throws JSONException {
        for (Map.Entry<String, JSONObject> entry : plansByImei.entrySet()) {
            if (entry.getValue().getString("PackageInstanceId").equals(packageInstanceId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static String submitPage(String flow) {
        switch (flow.toLowerCase()) {
            case "cancel":
            case "cancellation":
                return "submitCancellation";
            case "updateplan":
            case "changeplan":
                return "submitUpdatePlan";
            case "transferservice":
                return "submitTransferService";
            default:
                return "submitSOSActivation";
        }
    }

    private static JSONObject plan(String imei) throws JSONException {
        return new JSONObject().put("PlanId", 1).put("ShortPlanName", PLAN_NAME).put("IsSuspended", false)
                .put("IsUserWithSimplifiedPlan", false).put("BillingDayOfMonth", 1)
                .put("RiskOrByte", RISK).put("EnterpriseOrConsumer", CONSUMER)
                .put("PackageInstanceId", "package-" + imei).put("UnitId", "unit-" + imei);
    }
}
