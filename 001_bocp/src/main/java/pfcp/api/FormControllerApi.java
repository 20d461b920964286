/*
 * Declares a Feign HTTP client for form settings: reading, saving, updating, deleting, publishing,
 * versioning and deploying forms, plus app-scoped and tenant-scoped listings, with every call
 * returning XfR. Feign builds each request from the method annotations: @RequestLine gives the
 * verb and path template, @Param values fill the named placeholders, and an unannotated UltForm or
 * Auth argument becomes the JSON body. Four listing endpoints each have two overloads, one taking
 * every query value as its own argument and one taking a Map through @QueryMap(encoded=true). The
 * nested HashMap subclasses build those maps fluently, passing each value through EncodingUtils
 * before storing it, because encoded=true tells Feign the values are already encoded and must not
 * be encoded again. The path id is bound to the {id2} placeholder so it stays separate from the
 * query parameter named id.
 */
package pfcp.api;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pfcp.handler.ApiClient;
import pfcp.handler.EncodingUtils;
import pfcp.model.Auth;
import pfcp.model.UltForm;
import pfcp.model.XfR;

public interface FormControllerApi extends ApiClient.Api {


	/**
	 * deployById
	 * 
	 * @param id 
	 * @return XfR
	 */
	@RequestLine("GET /forms/{id}/deployments")
	@Headers({
		"Accept: */*",
	})
	XfR deployByIdUsingGET(@Param("id") Long id);



	/**
	 * deployVersion
	 * 
	 * @param id 
	 * @param ultForm 
	 * @param version 
	 * @return XfR
	 */
	@RequestLine("POST /form-settings/{id}/versions/{version}")
	@Headers({
		"Content-Type: application/json",
		"Accept: */*",
	})
	XfR deployVersionUsingPOST(@Param("id") Long id,  UltForm ultForm, @Param("version") String version);



	/**
	 * deployed
	 * 
	 * Note, this is equivalent to the other <code>deployedUsingGET</code> method,
	 * but with the query parameters collected into a single Map parameter. This
	 * is convenient for services with optional query parameters, especially when
	 * used with the {@link DeployedUsingGETQueryParams} class that allows for
	 * building up this map in a fluent style.
	 * @param queryParams Map of query parameters as name-value pairs
	 * <p>The following elements may be specified in the query map:</p>
	 * <ul>
	 * <li>alias - </li>
	 * <li>appId - </li>
	 * <li>code - </li>
	 * <li>createTime - </li>
	 * <li>createUser - </li>
	 * <li>current - </li>
	 * <li>deleteFlag - </li>
	 * <li>id - </li>
	 * <li>name - </li>
	 * <li>orders[0].asc - </li>
	 * <li>orders[0].column - </li>
	 * <li>publishFlag - </li>
	 * <li>publishRefFormId - </li>
	 * <li>records - </li>
	 * <li>refFormId - </li>
	 * <li>remark - </li>
	 * <li>rows - </li>
	 * <li>searchCount - </li>
	 * <li>setting - </li>
	 * <li>size - </li>
	 * <li>status - </li>
	 * <li>summary.total - </li>
	 * <li>tenantCode - </li>
	 * <li>tenantId - </li>
	 * <li>tenantName - </li>
	 * <li>total - </li>
	 * <li>updateTime - </li>
	 * <li>updateUser - </li>
	 * <li>version - </li>
	 * </ul>
	 * @return XfR
	 */
	@RequestLine("GET /deployed-form-settings/{id2}?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR deployedUsingGET(@Param("id2") Long formId, @QueryMap(encoded=true) Map<String, Object> queryParams);

	/**
	 * deployed
	 * 
	 * Each query parameter is passed as its own argument.
	 * @return XfR
	 */
	@RequestLine("GET /deployed-form-settings/{id2}?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR deployedUsingGET(@Param("id2") Long formId, @Param("alias") String alias,@Param("appId") Long appId,@Param("code") String code,@Param("createTime") OffsetDateTime createTime,@Param("createUser") Long createUser,@Param("current") Long current,@Param("deleteFlag") String deleteFlag,@Param("id") Long id,@Param("name") String name,@Param("orders0Asc") Boolean orders0Asc,@Param("orders0Column") String orders0Column,@Param("publishFlag") String publishFlag,@Param("publishRefFormId") Long publishRefFormId,@Param("records") List<Object> records,@Param("refFormId") Long refFormId,@Param("remark") String remark,@Param("rows") List<Object> rows,@Param("searchCount") Boolean searchCount,@Param("setting") String setting,@Param("size") Long size,@Param("status") String status,@Param("summaryTotal") Long summaryTotal,@Param("tenantCode") String tenantCode,@Param("tenantId") Long tenantId,@Param("tenantName") String tenantName,@Param("total") Long total,@Param("updateTime") OffsetDateTime updateTime,@Param("updateUser") Long updateUser,@Param("version") String version);



	/**
	 * deploys
	 * 
	 * @param auth 
	 * @param id 
	 * @return XfR
	 */
	@RequestLine("POST /forms/{id}/deployments")
	@Headers({
		"Content-Type: application/json",
		"Accept: */*",
	})
	XfR deploysUsingPOST(Auth auth, @Param("id") Long id);



	/**
	 * getById
	 * 
	 * @param id 
	 * @return XfR
	 */
	@RequestLine("GET /form-settings/{id}")
	@Headers({
		"Accept: */*",
	})
	XfR getByIdUsingGET(@Param("id") Long id);



	/**
	 * getUltFormsByTenant
	 * 
	 * Note, this is equivalent to the other <code>getUltFormsByTenantUsingGET</code> method,
	 * but with the query parameters collected into a single Map parameter. This
	 * is convenient for services with optional query parameters, especially when
	 * used with the {@link GetUltFormsByTenantUsingGETQueryParams} class that allows for
	 * building up this map in a fluent style.
	 * @param queryParams Map of query parameters as name-value pairs
	 * <p>The following elements may be specified in the query map:</p>
	 * <ul>
	 * <li>alias - </li>
	 * <li>appId - </li>
	 * <li>code - </li>
	 * <li>createTime - </li>
	 * <li>createUser - </li>
	 * <li>current - </li>
	 * <li>deleteFlag - </li>
	 * <li>id - </li>
	 * <li>name - </li>
	 * <li>orders[0].asc - </li>
	 * <li>orders[0].column - </li>
	 * <li>publishFlag - </li>
	 * <li>publishRefFormId - </li>
	 * <li>records - </li>
	 * <li>refFormId - </li>
	 * <li>remark - </li>
	 * <li>rows - </li>
	 * <li>searchCount - </li>
	 * <li>setting - </li>
	 * <li>size - </li>
	 * <li>status - </li>
	 * <li>summary.total - </li>
	 * <li>tenantCode - </li>
	 * <li>tenantId - </li>
	 * <li>tenantName - </li>
	 * <li>total - </li>
	 * <li>updateTime - </li>
	 * <li>updateUser - </li>
	 * <li>version - </li>
	 * </ul>
	 * @return XfR
	 */
	@RequestLine("GET /form-settings/{id2}/tenants?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR getUltFormsByTenantUsingGET(@Param("id2") Long formId, @QueryMap(encoded=true) Map<String, Object> queryParams);



	/**
	 * getUltFormsByTenant
	 * 
	 * Each query parameter is passed as its own argument.
	 * @return XfR
	 */
	@RequestLine("GET /form-settings/{id2}/tenants?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR getUltFormsByTenantUsingGET(@Param("id2") Long formId, @Param("alias") String alias,@Param("appId") Long appId,@Param("code") String code,@Param("createTime") OffsetDateTime createTime,@Param("createUser") Long createUser,@Param("current") Long current,@Param("deleteFlag") String deleteFlag,@Param("id") Long id,@Param("name") String name,@Param("orders0Asc") Boolean orders0Asc,@Param("orders0Column") String orders0Column,@Param("publishFlag") String publishFlag,@Param("publishRefFormId") Long publishRefFormId,@Param("records") List<Object> records,@Param("refFormId") Long refFormId,@Param("remark") String remark,@Param("rows") List<Object> rows,@Param("searchCount") Boolean searchCount,@Param("setting") String setting,@Param("size") Long size,@Param("status") String status,@Param("summaryTotal") Long summaryTotal,@Param("tenantCode") String tenantCode,@Param("tenantId") Long tenantId,@Param("tenantName") String tenantName,@Param("total") Long total,@Param("updateTime") OffsetDateTime updateTime,@Param("updateUser") Long updateUser,@Param("version") String version);



	/**
	 * getUltForms
	 * 
	 * Note, this is equivalent to the other <code>getUltFormsUsingGET</code> method,
	 * but with the query parameters collected into a single Map parameter. This
	 * is convenient for services with optional query parameters, especially when
	 * used with the {@link GetUltFormsUsingGETQueryParams} class that allows for
	 * building up this map in a fluent style.
	 * @param queryParams Map of query parameters as name-value pairs
	 * <p>The following elements may be specified in the query map:</p>
	 * <ul>
	 * <li>alias - </li>
	 * <li>appId - </li>
	 * <li>code - </li>
	 * <li>createTime - </li>
	 * <li>createUser - </li>
	 * <li>current - </li>
	 * <li>deleteFlag - </li>
	 * <li>id - </li>
	 * <li>name - </li>
	 * <li>orders[0].asc - </li>
	 * <li>orders[0].column - </li>
	 * <li>publishFlag - </li>
	 * <li>publishRefFormId - </li>
	 * <li>records - </li>
	 * <li>refFormId - </li>
	 * <li>remark - </li>
	 * <li>rows - </li>
	 * <li>searchCount - </li>
	 * <li>setting - </li>
	 * <li>size - </li>
	 * <li>status - </li>
	 * <li>summary.total - </li>
	 * <li>tenantCode - </li>
	 * <li>tenantId - </li>
	 * <li>tenantName - </li>
	 * <li>total - </li>
	 * <li>updateTime - </li>
	 * <li>updateUser - </li>
	 * <li>version - </li>
	 * </ul>
	 * @return XfR
	 */
	@RequestLine("GET /apps/{id2}/form-settings?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR getUltFormsUsingGET(@Param("id2") Long appId, @QueryMap(encoded=true) Map<String, Object> queryParams);

	/**
	 * getUltForms
	 * 
	 * Each query parameter is passed as its own argument.
	 * @return XfR
	 */
	@RequestLine("GET /apps/{id2}/form-settings?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR getUltFormsUsingGET(@Param("id2") Long pathId, @Param("alias") String alias,@Param("appId") Long appId,@Param("code") String code,@Param("createTime") OffsetDateTime createTime,@Param("createUser") Long createUser,@Param("current") Long current,@Param("deleteFlag") String deleteFlag,@Param("id") Long id,@Param("name") String name,@Param("orders0Asc") Boolean orders0Asc,@Param("orders0Column") String orders0Column,@Param("publishFlag") String publishFlag,@Param("publishRefFormId") Long publishRefFormId,@Param("records") List<Object> records,@Param("refFormId") Long refFormId,@Param("remark") String remark,@Param("rows") List<Object> rows,@Param("searchCount") Boolean searchCount,@Param("setting") String setting,@Param("size") Long size,@Param("status") String status,@Param("summaryTotal") Long summaryTotal,@Param("tenantCode") String tenantCode,@Param("tenantId") Long tenantId,@Param("tenantName") String tenantName,@Param("total") Long total,@Param("updateTime") OffsetDateTime updateTime,@Param("updateUser") Long updateUser,@Param("version") String version);



	/**
	 * initForms
	 * 
	 * @param auth 
	 * @return XfR
	 */
	@RequestLine("POST /forms/init")
	@Headers({
		"Content-Type: application/json",
		"Accept: */*",
	})
	XfR initFormsUsingPOST(Auth auth);



	/**
	 * publish
	 * 
	 * @param id 
	 * @param ultForm 
	 * @return XfR
	 */
	@RequestLine("POST /form-settings/{id}/publishment")
	@Headers({
		"Content-Type: application/json",
		"Accept: */*",
	})
	XfR publishUsingPOST(@Param("id") Long id,  UltForm ultForm);



	/**
	 * putUpdate
	 * 
	 * @param id 
	 * @param ultForm 
	 * @return XfR
	 */
	@RequestLine("PUT /form-settings/{id}")
	@Headers({
		"Content-Type: application/json",
		"Accept: */*",
	})
	XfR putUpdateUsingPUT(@Param("id") Long id,  UltForm ultForm);



	/**
	 * removeById
	 * 
	 * @param id 
	 * @return XfR
	 */
	@RequestLine("DELETE /form-settings/{id}")
	@Headers({
		"Accept: */*",
	})
	XfR removeByIdUsingDELETE(@Param("id") Long id);



	/**
	 * saveByTenant
	 * 
	 * @param id 
	 * @param ultForm 
	 * @return XfR
	 */
	@RequestLine("POST /form-settings/{id}/tenants")
	@Headers({
		"Content-Type: application/json",
		"Accept: */*",
	})
	XfR saveByTenantUsingPOST(@Param("id") Long id,  UltForm ultForm);



	/**
	 * save
	 * 
	 * @param id 
	 * @param ultForm 
	 * @return XfR
	 */
	@RequestLine("POST /apps/{id}/form-settings")
	@Headers({
		"Content-Type: application/json",
		"Accept: */*",
	})
	XfR saveUsingPOST(@Param("id") Long id,  UltForm ultForm);



	/**
	 * version
	 * 
	 * Note, this is equivalent to the other <code>versionUsingGET</code> method,
	 * but with the query parameters collected into a single Map parameter. This
	 * is convenient for services with optional query parameters, especially when
	 * used with the {@link VersionUsingGETQueryParams} class that allows for
	 * building up this map in a fluent style.
	 * @param queryParams Map of query parameters as name-value pairs
	 * <p>The following elements may be specified in the query map:</p>
	 * <ul>
	 * <li>alias - </li>
	 * <li>appId - </li>
	 * <li>code - </li>
	 * <li>createTime - </li>
	 * <li>createUser - </li>
	 * <li>current - </li>
	 * <li>deleteFlag - </li>
	 * <li>id - </li>
	 * <li>name - </li>
	 * <li>orders[0].asc - </li>
	 * <li>orders[0].column - </li>
	 * <li>publishFlag - </li>
	 * <li>publishRefFormId - </li>
	 * <li>records - </li>
	 * <li>refFormId - </li>
	 * <li>remark - </li>
	 * <li>rows - </li>
	 * <li>searchCount - </li>
	 * <li>setting - </li>
	 * <li>size - </li>
	 * <li>status - </li>
	 * <li>summary.total - </li>
	 * <li>tenantCode - </li>
	 * <li>tenantId - </li>
	 * <li>tenantName - </li>
	 * <li>total - </li>
	 * <li>updateTime - </li>
	 * <li>updateUser - </li>
	 * <li>version - </li>
	 * </ul>
	 * @return XfR
	 */
	@RequestLine("GET /form-settings/{id2}/versions?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR versionUsingGET(@Param("id2") Long formId, @QueryMap(encoded=true) Map<String, Object> queryParams);

	/**
	 * version
	 * 
	 * Each query parameter is passed as its own argument.
	 * @return XfR
	 */
	@RequestLine("GET /form-settings/{id2}/versions?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
	@Headers({
		"Accept: */*",
	})
	XfR versionUsingGET(@Param("id2") Long formId, @Param("alias") String alias,@Param("appId") Long appId,@Param("code") String code,@Param("createTime") OffsetDateTime createTime,@Param("createUser") Long createUser,@Param("current") Long current,@Param("deleteFlag") String deleteFlag,@Param("id") Long id,@Param("name") String name,@Param("orders0Asc") Boolean orders0Asc,@Param("orders0Column") String orders0Column,@Param("publishFlag") String publishFlag,@Param("publishRefFormId") Long publishRefFormId,@Param("records") List<Object> records,@Param("refFormId") Long refFormId,@Param("remark") String remark,@Param("rows") List<Object> rows,@Param("searchCount") Boolean searchCount,@Param("setting") String setting,@Param("size") Long size,@Param("status") String status,@Param("summaryTotal") Long summaryTotal,@Param("tenantCode") String tenantCode,@Param("tenantId") Long tenantId,@Param("tenantName") String tenantName,@Param("total") Long total,@Param("updateTime") OffsetDateTime updateTime,@Param("updateUser") Long updateUser,@Param("version") String version);


    /**
     * Fluent builder of the query map for deployedUsingGET, which sends GET
     * /deployed-form-settings/{id2}. An instance is itself a Map<String, Object>, so it can be
     * passed straight in as the queryParams argument. Each setter stores an encoded value under
     * its wire name and returns this, so calls chain. Declared inside an interface, the class is
     * implicitly public and static and needs no client instance. Example: new
     * FormControllerApi.DeployedUsingGETQueryParams().tenantId(3L).current(1L) holds two entries,
     * and deployedUsingGET(9L, that map) targets /deployed-form-settings/9 with only those two
     * query values coming from the map.
     */
    class DeployedUsingGETQueryParams extends HashMap<String, Object> {
        /**
         * Keys that are never set are simply absent from the map. A caller sets only the filters
         * it needs, since no setter is required and nothing here checks the values.
         */
        public DeployedUsingGETQueryParams alias(final String value) {
            // Map semantics apply: a second alias(...) call replaces the stored value instead of
            // adding another entry, so the last call wins.
            put("alias", EncodingUtils.encode(value));
            return this;
        }
        /**
         * This is the appId query filter. It is independent of the form id passed as the path
         * argument of deployedUsingGET, and nothing here makes the two agree.
         */
        public DeployedUsingGETQueryParams appId(final Long value) {
            put("appId", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams code(final String value) {
            put("code", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The OffsetDateTime is handed to EncodingUtils.encode unchanged, so its text form and
         * offset are decided there. updateTime goes through the same call and is rendered the same
         * way.
         */
        public DeployedUsingGETQueryParams createTime(final OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Writes the query entry named id. The path value is bound to the separate {id2}
         * placeholder, so a request can carry both without one replacing the other.
         */
        public DeployedUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams name(final String value) {
            put("name", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Java method names cannot contain brackets or dots, so orders0Asc writes to the key
         * orders[0].asc. The key string, not the method name, reaches the server, and this class
         * can fill only index 0 of orders.
         */
        public DeployedUsingGETQueryParams orders0Asc(final Boolean value) {
            // The key must stay exactly orders[0].asc, because any other spelling sends a
            // different parameter name.
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Works together with orders0Asc to fill both fields of orders index 0. Example:
         * orders0Column("updateTime").orders0Asc(false) leaves two entries, keyed orders[0].column
         * and orders[0].asc, each holding the encoded argument.
         */
        public DeployedUsingGETQueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams publishFlag(final String value) {
            put("publishFlag", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams publishRefFormId(final Long value) {
            put("publishRefFormId", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Unlike the scalar setters, the list goes through EncodingUtils.encodeCollection with the
         * format name "multi". The stored value is therefore whatever that method builds for the
         * whole collection, not the result of encode on one value.
         */
        public DeployedUsingGETQueryParams records(final List<Object> value) {
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public DeployedUsingGETQueryParams refFormId(final Long value) {
            put("refFormId", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Uses the same "multi" collection format as records. Keep the two setters in step if the
         * format changes.
         */
        public DeployedUsingGETQueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public DeployedUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams setting(final String value) {
            put("setting", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams status(final String value) {
            put("status", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The wire name summary.total contains a dot that the Java method name cannot carry. The
         * put below holds the real key.
         */
        public DeployedUsingGETQueryParams summaryTotal(final Long value) {
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams tenantCode(final String value) {
            put("tenantCode", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams tenantId(final Long value) {
            put("tenantId", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams tenantName(final String value) {
            put("tenantName", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams updateTime(final OffsetDateTime value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public DeployedUsingGETQueryParams updateUser(final Long value) {
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Last setter of the class. The setters match, one for one, the 29 query names in the
         * deployedUsingGET template. A name added to that template needs a new setter here before
         * it can be set fluently, although a raw put with the literal key also works.
         */
        public DeployedUsingGETQueryParams version(final String value) {
            put("version", EncodingUtils.encode(value));
            return this;
        }
    }

    /**
     * Fluent builder of the query map for getUltFormsByTenantUsingGET, which sends GET
     * /form-settings/{id2}/tenants. Its keys are the same as the deployed builder's, but it is a
     * separate type so every chained call returns this class. Like any HashMap it is mutable and
     * unsynchronized: entries persist across requests until removed or cleared, and one instance
     * should not be filled from several threads at once.
     */
    class GetUltFormsByTenantUsingGETQueryParams extends HashMap<String, Object> {
        /**
         * Every setter follows one pattern: encode the argument, put it under the wire name,
         * return this. A change to the encoding rule belongs in EncodingUtils, not in each setter.
         */
        public GetUltFormsByTenantUsingGETQueryParams alias(final String value) {
            put("alias", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams appId(final Long value) {
            put("appId", EncodingUtils.encode(value));
            return this;
        }
        /**
         * A String value is passed to encode directly. Characters that are not allowed in a query
         * must be handled there, because Feign will not encode map values again under
         * encoded=true.
         */
        public GetUltFormsByTenantUsingGETQueryParams code(final String value) {
            put("code", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams createTime(final OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Takes a boxed Long, so leaving the setter uncalled and passing a value are the only two
         * states this class tracks. The map holds no default.
         */
        public GetUltFormsByTenantUsingGETQueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The flags in this class are Strings, not Booleans. The argument is sent as given after
         * encoding, and no true/false mapping happens here.
         */
        public GetUltFormsByTenantUsingGETQueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams name(final String value) {
            put("name", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Same key mapping as in the other builders: the entry is orders[0].asc, not orders0Asc.
         */
        public GetUltFormsByTenantUsingGETQueryParams orders0Asc(final Boolean value) {
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams publishFlag(final String value) {
            put("publishFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams publishRefFormId(final Long value) {
            put("publishRefFormId", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The list is encoded with encodeCollection in the "multi" format, the same as rows below.
         * Example: records(list) stores one map entry under records whose value is that method's
         * result for the whole list.
         */
        public GetUltFormsByTenantUsingGETQueryParams records(final List<Object> value) {
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams refFormId(final Long value) {
            put("refFormId", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        /**
         * A boxed Boolean keeps "unset" apart from false. Leave it unset to omit the key, or call
         * searchCount(false) to store an encoded false.
         */
        public GetUltFormsByTenantUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams setting(final String value) {
            put("setting", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams status(final String value) {
            put("status", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams summaryTotal(final Long value) {
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        /**
         * tenantCode, tenantId and tenantName are three independent keys. Setting one does not set
         * or check the others, even though the request path is already tenant-scoped.
         */
        public GetUltFormsByTenantUsingGETQueryParams tenantCode(final String value) {
            put("tenantCode", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams tenantId(final Long value) {
            put("tenantId", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams tenantName(final String value) {
            put("tenantName", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Encoded the same way as createTime, so both timestamps reach the server in one text
         * form.
         */
        public GetUltFormsByTenantUsingGETQueryParams updateTime(final OffsetDateTime value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsByTenantUsingGETQueryParams updateUser(final Long value) {
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The version query value here is unrelated to the {version} path segment used by
         * deployVersionUsingPOST.
         */
        public GetUltFormsByTenantUsingGETQueryParams version(final String value) {
            put("version", EncodingUtils.encode(value));
            return this;
        }
    }

    /**
     * Fluent builder of the query map for getUltFormsUsingGET, which sends GET
     * /apps/{id2}/form-settings. The path value is named appId in the map overload and pathId in
     * the other overload, while the appId setter below fills a query entry. Example:
     * getUltFormsUsingGET(5L, new FormControllerApi.GetUltFormsUsingGETQueryParams().name("x"))
     * requests /apps/5/form-settings with one map entry, name. HashMap keeps no insertion order,
     * so the order of setter calls does not define the order of entries.
     */
    class GetUltFormsUsingGETQueryParams extends HashMap<String, Object> {
        public GetUltFormsUsingGETQueryParams alias(final String value) {
            put("alias", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Sets the appId query entry only. The app in the path comes from the method's first
         * argument, and the two are not linked here.
         */
        public GetUltFormsUsingGETQueryParams appId(final Long value) {
            put("appId", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams code(final String value) {
            put("code", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams createTime(final OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        /**
         * current and size are plain Long entries. No range check is done, so zero or negative
         * values pass through to encode unchanged.
         */
        public GetUltFormsUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The query id is distinct from the path value bound to {id2}, as in the other builders.
         */
        public GetUltFormsUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams name(final String value) {
            put("name", EncodingUtils.encode(value));
            return this;
        }
        /**
         * orders[0].asc is the stored key. Only index 0 is reachable through this class, and other
         * indexes need a raw put with their own literal key.
         */
        public GetUltFormsUsingGETQueryParams orders0Asc(final Boolean value) {
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams publishFlag(final String value) {
            put("publishFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams publishRefFormId(final Long value) {
            put("publishRefFormId", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Collection setter: the value is built by encodeCollection in the "multi" format instead
         * of encode.
         */
        public GetUltFormsUsingGETQueryParams records(final List<Object> value) {
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetUltFormsUsingGETQueryParams refFormId(final Long value) {
            put("refFormId", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Uses the same collection handling as records, so both list parameters are formatted
         * alike.
         */
        public GetUltFormsUsingGETQueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetUltFormsUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams setting(final String value) {
            put("setting", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Overwrites any earlier size entry, because a map holds one value per key.
         */
        public GetUltFormsUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams status(final String value) {
            put("status", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Writes the dotted key summary.total. The method name drops the dot, but the key keeps
         * it.
         */
        public GetUltFormsUsingGETQueryParams summaryTotal(final Long value) {
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams tenantCode(final String value) {
            put("tenantCode", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams tenantId(final Long value) {
            put("tenantId", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams tenantName(final String value) {
            put("tenantName", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams updateTime(final OffsetDateTime value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public GetUltFormsUsingGETQueryParams updateUser(final Long value) {
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Final setter of the app-scoped builder. Its 29 keys are the same set the other three
         * builders use, so a change to one builder's key spelling must be repeated in all four to
         * keep them aligned.
         */
        public GetUltFormsUsingGETQueryParams version(final String value) {
            put("version", EncodingUtils.encode(value));
            return this;
        }
    }

    /**
     * Fluent builder of the query map for versionUsingGET, which sends GET
     * /form-settings/{id2}/versions. The form whose versions are listed is the path argument, and
     * the entries here narrow or shape that listing. Example: versionUsingGET(12L, new
     * FormControllerApi.VersionUsingGETQueryParams().status("s").size(10L)) targets
     * /form-settings/12/versions with the encoded entries status and size.
     */
    class VersionUsingGETQueryParams extends HashMap<String, Object> {
        public VersionUsingGETQueryParams alias(final String value) {
            put("alias", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Query-only appId. The form id in the path is the method argument bound to {id2}.
         */
        public VersionUsingGETQueryParams appId(final Long value) {
            put("appId", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams code(final String value) {
            put("code", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams createTime(final OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The current value is stored as encode returns it for a Long. No arithmetic or bounds are
         * applied.
         */
        public VersionUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Sets the query entry id, which stays separate from the path form id bound to {id2}.
         */
        public VersionUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams name(final String value) {
            put("name", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Stores under orders[0].asc. Together with orders0Column below, it fills both fields of
         * the first orders slot.
         */
        public VersionUsingGETQueryParams orders0Asc(final Boolean value) {
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The column is a free String, not checked against any list of names before it is sent.
         */
        public VersionUsingGETQueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams publishFlag(final String value) {
            put("publishFlag", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams publishRefFormId(final Long value) {
            put("publishRefFormId", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Uses encodeCollection with the "multi" format, so the whole list becomes one stored
         * value under records.
         */
        public VersionUsingGETQueryParams records(final List<Object> value) {
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public VersionUsingGETQueryParams refFormId(final Long value) {
            put("refFormId", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Same collection path as records. An empty or null list is handled by encodeCollection,
         * not here.
         */
        public VersionUsingGETQueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public VersionUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams setting(final String value) {
            put("setting", EncodingUtils.encode(value));
            return this;
        }
        /**
         * A boxed Long for size. Calling size(null) still adds the key, and what is stored then
         * depends on encode.
         */
        public VersionUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams status(final String value) {
            put("status", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The dotted wire name is summary.total, matching the placeholder in the versionUsingGET
         * template.
         */
        public VersionUsingGETQueryParams summaryTotal(final Long value) {
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams tenantCode(final String value) {
            put("tenantCode", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams tenantId(final Long value) {
            put("tenantId", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams tenantName(final String value) {
            put("tenantName", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Timestamps follow EncodingUtils.encode, the same path as createTime, so both use one
         * format.
         */
        public VersionUsingGETQueryParams updateTime(final OffsetDateTime value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public VersionUsingGETQueryParams updateUser(final Long value) {
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
        /**
         * This query entry named version sits beside the path-bound form id. It does not pick the
         * endpoint, since the path already ends in /versions.
         */
        public VersionUsingGETQueryParams version(final String value) {
            put("version", EncodingUtils.encode(value));
            return this;
        }
    }

}
