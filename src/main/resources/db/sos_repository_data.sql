-- SOS items kept in the workgroup database by the dbblob provider (sos.type.<type>.primary=dbblob).
-- Run once on that database as the user the program connects with.
CREATE TABLE IF NOT EXISTS sos_blob_data (
    id   bigserial PRIMARY KEY,
    data bytea
);
CREATE TABLE IF NOT EXISTS repository_data (
    id               bigserial PRIMARY KEY,
    name             varchar(255),
    type             varchar(255),
    tracking_id      varchar(255),
    kind             varchar(32),
    content          oid,
    sos_blob_data_id bigint REFERENCES sos_blob_data (id) ON DELETE SET NULL,
    created_at       timestamp NOT NULL DEFAULT now()
);
CREATE INDEX IF NOT EXISTS repository_data_by_type ON repository_data (type, tracking_id);
