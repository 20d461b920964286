package com.elverel.model.repository.dao;

import com.elverel.model.repository.ISosMetadata;
import com.elverel.model.repository.RepositoryDataId;

import java.util.List;

/**
 * Operations shared by the metadata DAOs; each implementation binds T to its own entity type.
 */
public interface ISosMetadataCommonDao<T extends ISosMetadata>
{
    void persist(T sosMetadata);

    /**
     * Use the returned instance; the argument itself stays detached.
     */
    T merge(T sosMetadata);

    void remove(T sosMetadata);

    void refresh(T sosMetadata);

    void flush();

    /**
    * Returns a list of RepositoryDataId with trackingId, siteLuid (if required) and id filled for each row. The rows are ordered by id. lastId
    * is used to return the rows after pagination. The lastId should begin with 0 for the first call and
    * should be the last returned id for subsequent calls.
    */
    <D extends RepositoryDataId> List<D> findByType(String type, Long lastId, int maxResultsSize, String requireNonNull);


}
