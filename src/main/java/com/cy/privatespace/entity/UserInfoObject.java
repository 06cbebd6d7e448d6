/*
 * Mutable holder of four strings, each null until its setter runs; field and accessor names keep
 * their underscores as they stand.
 */
package com.cy.privatespace.entity;

/**
 * The user row: account id, stored password hash, security e-mail and its verification code.
 */
public class UserInfoObject {
    private String user_id;
    /**
     * Holds whatever the caller stores; nothing here hashes or compares it.
     */
    private String pwd;
    private String email;
    private String indent_code;

    public String getUser_id() { return user_id; }

    public void setUser_id(String user_id) { this.user_id = user_id; }

    public String getPwd() { return pwd; }

    public void setPwd(String pwd) { this.pwd = pwd; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getIndent_code() { return indent_code; }

    public void setIndent_code(String indent_code) { this.indent_code = indent_code; }
}
