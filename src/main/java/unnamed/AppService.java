/*
 * Declares the account calls behind the security e-mail: look up a user by id, bind an e-mail
 * together with the device's identifiers, and replace one e-mail with another.
 */
package unnamed;

import com.cy.privatespace.entity.UserInfoObject;

/**
 * 用户服务：安全邮箱的绑定、修改和按账号查询
 */
public interface AppService {
    /** The user with this id, or null when the server has none or cannot be reached. */
    UserInfoObject queryUser(String userId, String lang);

    /** Same as queryUser. */
    UserInfoObject getUserInfo(String userId, String lang);

    /** Binds the e-mail to this device; returns the server's reply, or null on failure. */
    String signEmail(String email, String deviceId, String androidId, String model);

    /**
     * True when the e-mail change succeeded as the implementation judges it.
     */
    boolean updateEmail(String oldEmail, String newEmail);
}
