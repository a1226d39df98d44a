// Stand-in for the Kuaishou channel report SDK: told the device's OAID.
package vendor.kuaishou.channel.report;

public interface OaidCallback {
    void onOaid(String oaid);
}
