/*
 * Holds a login and password pair; a null password falls back to the login.
 */
package com.lorrero.ics_frk.proxy.framework;

public class Credentials {
  private String login;
  private String password;

  public Credentials(String login, String password) {
    this.login = login;
    this.password = password;
    // For example, new Credentials("u", null) returns "u" from getPassword.
    if (password == null) {
      this.password = login;
    }
  }

  public String getLogin() {
    return login;
  }

  public String getPassword() {
    return password;
  }
}
