-- The local chat server for the JAD files and the tests: localhost only, plain login, group chat, archive.
run_as_root = true
data_path = "data"
c2s_interfaces = { "127.0.0.1" }
modules_enabled = { "roster", "saslauth", "disco", "mam", "ping" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"

Component "conference.localhost" "muc"
muc_room_locking = false
