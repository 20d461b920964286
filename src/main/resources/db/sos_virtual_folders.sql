-- SOS virtual folders kept in the workgroup database (sos.virtualfoldermanager.type=Database).
-- Run once on that database as the user the program connects with.
CREATE TABLE IF NOT EXISTS sos_virtual_folders (
    id              bigserial PRIMARY KEY,
    site_id         integer,
    site_luid       uuid,
    sos_id          varchar(255) NOT NULL,
    sos_type        varchar(255) NOT NULL,
    created_at      timestamp NOT NULL DEFAULT now(),
    last_updated_at timestamp
);
CREATE INDEX IF NOT EXISTS sos_virtual_folders_by_id ON sos_virtual_folders (sos_type, sos_id, site_id);
CREATE TABLE IF NOT EXISTS sos_virtual_folder_entries (
    id                bigserial PRIMARY KEY,
    site_id           integer,
    site_luid         uuid,
    virtual_folder_id bigint NOT NULL REFERENCES sos_virtual_folders (id) ON DELETE CASCADE,
    sos_id            varchar(255) NOT NULL,
    sos_type          varchar(255) NOT NULL,
    relative_path     text NOT NULL,
    created_at        timestamp NOT NULL DEFAULT now()
);
CREATE INDEX IF NOT EXISTS sos_virtual_folder_entries_by_folder ON sos_virtual_folder_entries (virtual_folder_id);
