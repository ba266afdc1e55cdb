// Stand-in for the U8 platform SDK's payment parameters: it keeps what it is given, to print.
package com.u8.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setProductId(String productId) { values.put("productId", productId); }
    public void setProductName(String productName) { values.put("productName", productName); }
    public void setPrice(int price) { values.put("price", price); }
    public void setBuyNum(int buyNum) { values.put("buyNum", buyNum); }
    public void setServerId(String serverId) { values.put("serverId", serverId); }
    public void setRoleId(String roleId) { values.put("roleId", roleId); }
    public void setRoleName(String roleName) { values.put("roleName", roleName); }
    public void setOrderID(String orderID) { values.put("orderID", orderID); }
    public void setExtension(String extension) { values.put("extension", extension); }

    @Override
    public String toString() {
        return values.toString();
    }
}
