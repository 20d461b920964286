-- The flow editor's sessions when they are kept in the workgroup database
-- (maestro.postgres_enabled=true, maestro.floweditor.sessionStorage=POSTGRES).
-- Run once on that database as the user the program connects with.
CREATE TABLE IF NOT EXISTS flow_edit_sessions (
    id                      bigserial PRIMARY KEY,
    version                 integer NOT NULL,
    session_id              varchar(255) NOT NULL,
    draft_id                varchar(255),
    site_id                 integer NOT NULL,
    site_luid               uuid NOT NULL,
    user_id                 integer NOT NULL,
    user_name               varchar(255),
    user_luid               varchar(255),
    workgroup_session_id    varchar(255),
    last_access_time        timestamp,
    language                varchar(64),
    current_session_db_name varchar(255),
    state                   varchar(16) NOT NULL,
    server_config           text,
    user_agent              text,
    no_need_cache_db        boolean NOT NULL DEFAULT false,
    domain_id               varchar(255),
    system_user_id          varchar(255),
    site_role_id            varchar(255)
);
CREATE INDEX IF NOT EXISTS flow_edit_sessions_by_session ON flow_edit_sessions (session_id, site_luid);
CREATE INDEX IF NOT EXISTS flow_edit_sessions_by_draft ON flow_edit_sessions (draft_id, workgroup_session_id, site_luid);
CREATE INDEX IF NOT EXISTS flow_edit_sessions_by_user ON flow_edit_sessions (user_id, site_luid, state);
