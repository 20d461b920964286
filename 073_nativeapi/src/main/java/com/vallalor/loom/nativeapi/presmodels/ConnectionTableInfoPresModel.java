/*
 * Holds display data for one connection table, mapped by Jackson to JSON keys mostly prefixed with
 * "table", so name travels as tableName.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.nativeapi.enums.TablePillIcon;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/**
 * Null strings and a null iconEnum are dropped from output, while both boolean flags are always
 * written, false included.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectionTableInfoPresModel extends BasePresentationModel {
	@JsonProperty("tableName")
	public String name;
	
	@JsonProperty("tableCaption")
	public String caption;
	
	@JsonProperty("tableTooltip")
	public String tooltip;
	
	@JsonProperty("tableSortkey")
	public String sortKey;
	
	@JsonProperty("tablePillIconType")
	public TablePillIcon iconEnum;
	
	@JsonProperty("isEnabled")
	public boolean isEnabled;
	
	@JsonProperty("tableRanking")
	public String ranking;
	
	@JsonProperty("isExternalMetric")
	public boolean isExternalMetric;
}
