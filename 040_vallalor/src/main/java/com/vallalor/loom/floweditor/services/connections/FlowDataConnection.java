/*
 * Holds one connection's data for publishing: its luid in the document, its attribute map, and the
 * user name, password and two flags. embed and oAuth are strings, not booleans, so nothing here
 * checks that they are "true" or "false"; the caller must supply those. The getter for oAuth is
 * named getoAuth, keeping the field's lowercase o. All fields are fixed at construction, and the
 * attribute map is shared, not copied.
 */
package com.vallalor.loom.floweditor.services.connections;

import java.util.Map;

/**
 * A connection of a flow document with the credentials to publish with it: the user name from the
 * document, the password from the keychain, and whether to embed them and whether it is OAuth
 * ("true"/"false", as the flow service takes them).
 */
public class FlowDataConnection {
  private final String docConnectionLuid;
  private final Map<String, String> connectionAttributes;
  private final String name;
  private final String password;
  private final String embed;
  private final String oAuth;

  public FlowDataConnection(String docConnectionLuid, Map<String, String> connectionAttributes, String name,
      String password, String embed, String oAuth) {
    this.docConnectionLuid = docConnectionLuid;
    this.connectionAttributes = connectionAttributes;
    this.name = name;
    this.password = password;
    this.embed = embed;
    this.oAuth = oAuth;
  }

  public String getDocConnectionLuid() {
    return docConnectionLuid;
  }

  public Map<String, String> getConnectionAttributes() {
    return connectionAttributes;
  }

  public String getName() {
    return name;
  }

  public String getPassword() {
    return password;
  }

  public String getEmbed() {
    return embed;
  }

  public String getoAuth() {
    return oAuth;
  }
}
