/*
 * Holds the atgen settings: user name, password, local Maven home and per-project settings. The
 * constructor fills every field from the YAML property source and turns each raw map under
 * atgen.projects into a ProjectConfig. So an instance made with new carries the settings without
 * Spring, and each new instance reads them again.
 */
package com.calnelor.atgen.config;

import cn.hutool.core.bean.BeanUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "atgen")
public class AtGenConfig {
    private String name;
    private String password;
    private String userM2Home;
    private Map<String, ProjectConfig> projects;



    public AtGenConfig() {
        name = (String) YmlPropUtils.getInstance().getProperty("atgen.name");
        password = (String) YmlPropUtils.getInstance().getProperty("atgen.password");
        userM2Home = (String) YmlPropUtils.getInstance().getProperty("atgen.userM2Home");
        // Each value under atgen.projects arrives as a raw map of that project's keys, which
        // mapToBean copies into a ProjectConfig by property name.
        Map<String, LinkedHashMap> linkedHashMapMap = (Map) YmlPropUtils.getInstance().getProperty("atgen.projects");
        // A HashMap does not keep the YAML order of the projects; the callers here only look
        // projects up by key.
        projects = new HashMap<>();
        linkedHashMapMap.forEach((s, linkedHashMap) -> {
            projects.put(s, BeanUtil.mapToBean(linkedHashMap, ProjectConfig.class, true));
        });
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map<String, ProjectConfig> getProjects() {
        return projects;
    }

    public void setProjects(Map<String, ProjectConfig> projects) {
        this.projects = projects;
    }

    public String getUserM2Home() {
        return userM2Home;
    }

    public void setUserM2Home(String userM2Home) {
        this.userM2Home = userM2Home;
    }
}
