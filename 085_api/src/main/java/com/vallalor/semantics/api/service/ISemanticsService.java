/*
 * Declares the semantics service operations: list, insert, update and delete for field concepts,
 * list and count for value concepts, and matching of a field and of values. Each operation takes
 * one request object and returns one response object. A caller builds a request, such as a
 * ListValueConceptsRequest with its filter and auth info, and reads the result from the matching
 * response type.
 */
package com.vallalor.semantics.api.service;

import com.vallalor.semantics.api.contract.fieldConceptService.DeleteFieldConceptRequest;
import com.vallalor.semantics.api.contract.fieldConceptService.InsertFieldConceptRequest;
import com.vallalor.semantics.api.contract.fieldConceptService.InsertFieldConceptResponse;
import com.vallalor.semantics.api.contract.fieldConceptService.ListFieldConceptsRequest;
import com.vallalor.semantics.api.contract.fieldConceptService.ListFieldConceptsResponse;
import com.vallalor.semantics.api.contract.fieldConceptService.UpdateFieldConceptRequest;
import com.vallalor.semantics.api.contract.fieldConceptService.UpdateFieldConceptResponse;
import com.vallalor.semantics.api.contract.matchService.MatchFieldRequest;
import com.vallalor.semantics.api.contract.matchService.MatchFieldResponse;
import com.vallalor.semantics.api.contract.matchService.MatchValuesRequest;
import com.vallalor.semantics.api.contract.matchService.MatchValuesResponse;
import com.vallalor.semantics.api.contract.semanticsService.DeleteResponse;
import com.vallalor.semantics.api.contract.valueConceptService.CountValueConceptsRequest;
import com.vallalor.semantics.api.contract.valueConceptService.CountValueConceptsResponse;
import com.vallalor.semantics.api.contract.valueConceptService.ListValueConceptsRequest;
import com.vallalor.semantics.api.contract.valueConceptService.ListValueConceptsResponse;

public interface ISemanticsService {

    ListFieldConceptsResponse listFieldConcepts(ListFieldConceptsRequest request);

    InsertFieldConceptResponse insertFieldConcept(InsertFieldConceptRequest request);

    UpdateFieldConceptResponse updateFieldConcept(UpdateFieldConceptRequest request);

    /**
     * Deletion answers with the shared DeleteResponse type rather than a response type of its own.
     */
    DeleteResponse deleteFieldConcept(DeleteFieldConceptRequest request);

    ListValueConceptsResponse listValueConcepts(ListValueConceptsRequest request);

    /**
     * Takes the same kind of filter as listValueConcepts but no response size or sampling flag,
     * and answers with a long count instead of the concepts themselves.
     */
    CountValueConceptsResponse countValueConcepts(CountValueConceptsRequest request);

    MatchFieldResponse matchField(MatchFieldRequest request);

    MatchValuesResponse matchValues(MatchValuesRequest request);
}
