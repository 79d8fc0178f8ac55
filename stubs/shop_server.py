#!/usr/bin/env python3
# Stand-in for the shop backend that the Android app talks to, written so the app can be run and
# tried here. It is NOT the real server: it only mimics the REST scripts the app calls
# (core/network/ApiService.kt), with JSON shaped after the app's DTO adapters, and keeps its data
# in SQLite.
#
# Start:  python3 stubs/shop_server.py --port 8080 [--db FILE]     (default db: in memory)
# Listens on 127.0.0.1 only. Enter the host in the app as http://127.0.0.1:8080 (the app appends
# /api/). The README's run command (scripts/run-app.sh) starts it and runs the app against it.
#
# Seeded users (all share the password "password123"):
#   superadmin (super_admin), admin (admin), manager (manager),
#   cashier (cashier, bound to outlet 1), warehouse (warehouse_staff, bound to warehouse 1)
# Also seeded: categories, warehouses, outlets, distributors and company settings. Products,
# suppliers, customers, sales, purchases, debts, access codes... start empty.
#
# Every answer is HTTP 200 with {"status": bool, "message": str, "data": ...}.

import argparse
import hashlib
import json
import math
import re
import secrets
import signal
import sqlite3
import sys
import threading
import traceback
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SEED_PASSWORD = "password123"
PBKDF2_ITERATIONS = 100_000

SCHEMA = """
CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY, username TEXT NOT NULL UNIQUE,
    password_hash TEXT NOT NULL, fullname TEXT NOT NULL, email TEXT NOT NULL DEFAULT '', phone TEXT,
    role TEXT NOT NULL, entity_type TEXT, entity_id INTEGER, status INTEGER NOT NULL DEFAULT 1,
    created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS tokens (token TEXT PRIMARY KEY, user_id INTEGER NOT NULL REFERENCES users(id),
    created_at TEXT NOT NULL, last_used TEXT);
CREATE TABLE IF NOT EXISTS devices (device_id TEXT PRIMARY KEY, user_id INTEGER, last_seen TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS categories (id INTEGER PRIMARY KEY, category_name TEXT NOT NULL,
    status INTEGER NOT NULL DEFAULT 1, created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS warehouses (id INTEGER PRIMARY KEY, warehouse_name TEXT NOT NULL, address TEXT,
    created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS outlets (id INTEGER PRIMARY KEY, outlet_name TEXT NOT NULL, address TEXT,
    created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS distributors (id INTEGER PRIMARY KEY, business_name TEXT NOT NULL, phone TEXT,
    created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS settings (key TEXT PRIMARY KEY, value TEXT);
CREATE TABLE IF NOT EXISTS suppliers (id INTEGER PRIMARY KEY, supplier_name TEXT NOT NULL,
    contact_person TEXT, phone TEXT, email TEXT, address TEXT, category_id INTEGER REFERENCES categories(id),
    created_at TEXT NOT NULL, updated_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS products (id INTEGER PRIMARY KEY, category_id INTEGER REFERENCES categories(id),
    supplier_id INTEGER REFERENCES suppliers(id), product_name TEXT NOT NULL, size TEXT, barcode TEXT,
    sku TEXT, unit TEXT, cost_price REAL NOT NULL DEFAULT 0, warehouse_price REAL NOT NULL DEFAULT 0,
    distributor_price REAL NOT NULL DEFAULT 0, retail_price REAL NOT NULL DEFAULT 0,
    quantity INTEGER NOT NULL DEFAULT 0, reorder_level INTEGER NOT NULL DEFAULT 0, expiry_date TEXT,
    product_image TEXT, status INTEGER NOT NULL DEFAULT 1, created_at TEXT NOT NULL, updated_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS product_supplies (id INTEGER PRIMARY KEY,
    product_id INTEGER NOT NULL REFERENCES products(id), quantity INTEGER NOT NULL, cost_price REAL NOT NULL,
    notes TEXT, user_id INTEGER, created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS customers (id INTEGER PRIMARY KEY, fullname TEXT NOT NULL, phone TEXT,
    email TEXT, address TEXT, customer_type TEXT NOT NULL, credit_limit REAL NOT NULL DEFAULT 0,
    outlet_id INTEGER, warehouse_id INTEGER, distributor_id INTEGER, status INTEGER NOT NULL DEFAULT 1,
    created_at TEXT NOT NULL, updated_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS sales (id INTEGER PRIMARY KEY, invoice_no TEXT NOT NULL UNIQUE,
    customer_type TEXT NOT NULL, customer_id INTEGER, warehouse_id INTEGER, distributor_id INTEGER,
    outlet_id INTEGER, walk_in_customer_name TEXT, walk_in_customer_phone TEXT, customer_name TEXT,
    customer_phone TEXT, total_amount REAL NOT NULL, paid_amount REAL NOT NULL, balance REAL NOT NULL,
    payment_method TEXT, payment_status TEXT NOT NULL, supply_status TEXT NOT NULL, source_type TEXT,
    source_id INTEGER, entity_type TEXT, entity_id INTEGER, origin TEXT NOT NULL, user_id INTEGER,
    created_at TEXT NOT NULL, updated_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS sale_items (id INTEGER PRIMARY KEY, sale_id INTEGER NOT NULL REFERENCES sales(id),
    product_id INTEGER NOT NULL, product_name TEXT NOT NULL, sku TEXT, quantity INTEGER NOT NULL,
    supplied_quantity INTEGER NOT NULL DEFAULT 0, selling_price REAL NOT NULL, cost_price REAL NOT NULL,
    retail_price REAL NOT NULL);
CREATE TABLE IF NOT EXISTS payments (id INTEGER PRIMARY KEY, sale_id INTEGER NOT NULL,
    invoice_no TEXT NOT NULL, amount REAL NOT NULL, payment_method TEXT NOT NULL, reference TEXT NOT NULL,
    kind TEXT NOT NULL, user_id INTEGER, created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS debts (id INTEGER PRIMARY KEY, sale_id INTEGER NOT NULL UNIQUE,
    customer_id INTEGER, customer_name TEXT, customer_phone TEXT, total_amount REAL NOT NULL,
    paid_amount REAL NOT NULL, balance REAL NOT NULL, status TEXT NOT NULL, created_at TEXT NOT NULL,
    updated_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS access_codes (id INTEGER PRIMARY KEY, access_code TEXT NOT NULL UNIQUE,
    sale_id INTEGER NOT NULL, invoice_no TEXT NOT NULL, approved_amount REAL NOT NULL,
    used_amount REAL NOT NULL DEFAULT 0, reason TEXT NOT NULL, status TEXT NOT NULL, user_id INTEGER,
    used_at TEXT, created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS supply_logs (id INTEGER PRIMARY KEY, sale_id INTEGER NOT NULL,
    sale_item_id INTEGER NOT NULL, product_id INTEGER NOT NULL, product_name TEXT, quantity INTEGER NOT NULL,
    amount REAL NOT NULL, access_code TEXT, user_id INTEGER, entity_type TEXT, entity_id INTEGER,
    created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS entity_stock (id INTEGER PRIMARY KEY, entity_type TEXT NOT NULL,
    entity_id INTEGER NOT NULL, product_id INTEGER NOT NULL, quantity INTEGER NOT NULL,
    updated_at TEXT NOT NULL, UNIQUE (entity_type, entity_id, product_id));
CREATE TABLE IF NOT EXISTS purchases (id INTEGER PRIMARY KEY, invoice_no TEXT NOT NULL UNIQUE,
    supplier_id INTEGER NOT NULL, warehouse_id INTEGER, user_id INTEGER, total_amount REAL NOT NULL,
    paid_amount REAL NOT NULL, balance REAL NOT NULL, payment_method TEXT NOT NULL,
    purchase_status TEXT NOT NULL, created_at TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS purchase_items (id INTEGER PRIMARY KEY,
    purchase_id INTEGER NOT NULL REFERENCES purchases(id), product_id INTEGER NOT NULL,
    quantity INTEGER NOT NULL, cost_price REAL NOT NULL);
CREATE TABLE IF NOT EXISTS notifications (id INTEGER PRIMARY KEY, title TEXT NOT NULL, message TEXT NOT NULL,
    is_read INTEGER NOT NULL DEFAULT 0, created_at TEXT NOT NULL);
"""

SEED_USERS = [  # username, fullname, email, phone, role, entity_type, entity_id
    ("superadmin", "Super Admin", "superadmin@shop.local", "0800000001", "super_admin", None, None),
    ("admin", "Admin User", "admin@shop.local", "0800000002", "admin", None, None),
    ("manager", "Store Manager", "manager@shop.local", "0800000003", "manager", None, None),
    ("cashier", "Outlet Cashier", "cashier@shop.local", "0800000004", "cashier", "outlet", 1),
    ("warehouse", "Warehouse Staff", "warehouse@shop.local", "0800000005", "warehouse_staff",
     "warehouse", 1),
]
SEED_CATEGORIES = ["Beverages", "Groceries", "Household", "Personal Care", "Electronics"]
SEED_WAREHOUSES = [("Main Warehouse", "12 Industrial Road"), ("North Regional Warehouse", "4 North Avenue")]
SEED_OUTLETS = [("Downtown Outlet", "1 Market Street"), ("Airport Outlet", "Terminal 2")]
SEED_DISTRIBUTORS = [("Prime Distributors Ltd", "0800100001"), ("Coastal Supply Co", "0800100002")]
SEED_SETTINGS = {
    "company_name": "Demo Shop Ltd", "company_phone": "0800123456",
    "company_email": "info@demoshop.local", "company_address": "1 Market Street",
    "currency": "USD", "receipt_footer": "Thank you for your business!", "allow_offline_sales": "1",
}

# Sale customer types: which id field they need, which table it names, and which entity stock
# receives goods supplied against such a sale.
CUSTOMER_TYPES = {
    "walk_in": None,
    "registered": ("customer_id", "customers", "fullname", None),
    "regional": ("warehouse_id", "warehouses", "warehouse_name", "warehouse"),
    "warehouse": ("warehouse_id", "warehouses", "warehouse_name", "warehouse"),
    "distributor": ("distributor_id", "distributors", "business_name", "distributor"),
    "outlet": ("outlet_id", "outlets", "outlet_name", "outlet"),
}
CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"


class ApiError(Exception):
    """A refusal: answered as status false with this message."""

def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")

def money(value):
    return round(float(value or 0), 2)

def hash_password(password):
    salt = secrets.token_bytes(16)
    digest = hashlib.pbkdf2_hmac("sha256", password.encode(), salt, PBKDF2_ITERATIONS)
    return f"pbkdf2_sha256${PBKDF2_ITERATIONS}${salt.hex()}${digest.hex()}"

def verify_password(password, stored):
    try:
        _, iterations, salt, digest = stored.split("$")
        check = hashlib.pbkdf2_hmac("sha256", password.encode(), bytes.fromhex(salt), int(iterations))
        return secrets.compare_digest(check.hex(), digest)
    except (ValueError, AttributeError):
        return False

def pay_status(paid, total):
    if total - paid <= 0.005:
        return "paid"
    return "partial" if paid > 0 else "unpaid"


# ---------------------------------------------------------------------------------------------
# Request parameters
# ---------------------------------------------------------------------------------------------

class Params:
    """Typed access to request fields (JSON body, form fields, multipart parts or query)."""

    def __init__(self, data, where=""):
        self.d = data if isinstance(data, dict) else {}
        self.where = where
        self.files = {}

    def has(self, key):
        return self.raw(key) is not None

    def raw(self, key):
        value = self.d.get(key)
        if value is None or (isinstance(value, str) and value.strip() == ""):
            return None
        return value

    def _missing(self, key):
        return ApiError(f"{self.where}{key} is required")

    def text(self, key, required=False, default=None):
        value = self.raw(key)
        if value is None:
            if required:
                raise self._missing(key)
            return default
        if isinstance(value, (dict, list)):
            raise ApiError(f"{self.where}{key} must be text")
        if isinstance(value, float) and value.is_integer():
            value = int(value)
        return str(value).strip()

    def number(self, key, required=False, default=None, minimum=None, positive=False):
        value = self.raw(key)
        if value is None:
            if required:
                raise self._missing(key)
            return default
        try:
            if isinstance(value, (bool, dict, list)):
                raise ValueError
            result = float(value)
            if not math.isfinite(result):
                raise ValueError
        except ValueError:
            raise ApiError(f"{self.where}{key} must be a number") from None
        if positive and result <= 0:
            raise ApiError(f"{self.where}{key} must be greater than 0")
        if minimum is not None and result < minimum:
            raise ApiError(f"{self.where}{key} cannot be less than {minimum}")
        return result

    def integer(self, key, required=False, default=None, minimum=None, positive=False):
        result = self.number(key, required, None, minimum, positive)
        if result is None:
            return default
        if not result.is_integer():
            raise ApiError(f"{self.where}{key} must be a whole number")
        return int(result)

    def ref(self, key):
        """An optional id where 0 or absent means none."""
        return self.integer(key, minimum=0) or None

    def items(self, key):
        value = self.d.get(key)
        if isinstance(value, str):
            try:
                value = json.loads(value)
            except ValueError:
                pass
        if not isinstance(value, list) or not value:
            raise ApiError(f"{self.where}{key} must be a non-empty list")
        out = []
        for i, entry in enumerate(value):
            if not isinstance(entry, dict):
                raise ApiError(f"{self.where}{key}[{i}] must be an object")
            out.append(Params(entry, f"{self.where}{key}[{i}]."))
        return out

def date_param(p, key):
    value = p.text(key)
    if value is None:
        return None
    try:
        return datetime.strptime(value[:10], "%Y-%m-%d").strftime("%Y-%m-%d")
    except ValueError:
        raise ApiError(f"{key} must be a date like 2024-01-31") from None

def date_range(p, column, from_key, to_key, where, args):
    start, end = date_param(p, from_key), date_param(p, to_key)
    if start and end and start > end:
        raise ApiError(f"{from_key} must not be after {to_key}")
    if start:
        where.append(f"date({column}) >= ?")
        args.append(start)
    if end:
        where.append(f"date({column}) <= ?")
        args.append(end)

def where_sql(where):
    return (" WHERE " + " AND ".join(where)) if where else ""


# ---------------------------------------------------------------------------------------------
# Database
# ---------------------------------------------------------------------------------------------

class Database:
    def __init__(self, path):
        self.conn = sqlite3.connect(path, check_same_thread=False, isolation_level=None)
        self.conn.row_factory = sqlite3.Row
        self.conn.execute("PRAGMA foreign_keys = ON")
        self.conn.executescript(SCHEMA)
        self.lock = threading.Lock()
        self.seed()

    def run(self, sql, args=()):
        return self.conn.execute(sql, args).lastrowid

    def insert(self, table, **values):
        """INSERT one row; table and column names come from this file, values are parameters."""
        cols = ", ".join(values)
        marks = ", ".join("?" * len(values))
        return self.run(f"INSERT INTO {table} ({cols}) VALUES ({marks})", list(values.values()))

    def update(self, table, row_id, **values):
        sets = ", ".join(f"{col} = ?" for col in values)  # column names come from this file
        self.run(f"UPDATE {table} SET {sets} WHERE id = ?", list(values.values()) + [row_id])

    def one(self, sql, args=()):
        return self.conn.execute(sql, args).fetchone()

    def all(self, sql, args=()):
        return self.conn.execute(sql, args).fetchall()

    def scalar(self, sql, args=()):
        row = self.conn.execute(sql, args).fetchone()
        return row[0] if row else None

    def empty(self, table):
        return self.scalar(f"SELECT COUNT(*) FROM {table}") == 0  # table names are ours

    def seed(self):
        t = now()
        self.run("BEGIN")
        if self.empty("users"):
            for username, fullname, email, phone, role, etype, eid in SEED_USERS:
                self.insert("users", username=username, password_hash=hash_password(SEED_PASSWORD),
                            fullname=fullname, email=email, phone=phone, role=role, entity_type=etype,
                            entity_id=eid, created_at=t)
        for table, cols, rows in (("categories", ("category_name",), [(c,) for c in SEED_CATEGORIES]),
                                  ("warehouses", ("warehouse_name", "address"), SEED_WAREHOUSES),
                                  ("outlets", ("outlet_name", "address"), SEED_OUTLETS),
                                  ("distributors", ("business_name", "phone"), SEED_DISTRIBUTORS)):
            if self.empty(table):
                for row in rows:
                    self.insert(table, created_at=t, **dict(zip(cols, row)))
        if self.empty("settings"):
            for key, value in SEED_SETTINGS.items():
                self.insert("settings", key=key, value=value)
        self.run("COMMIT")

    def user_for_token(self, token):
        if not token:
            return None
        user = self.one("SELECT u.* FROM tokens t JOIN users u ON u.id = t.user_id"
                        " WHERE t.token = ? AND u.status = 1", (token,))
        if user:
            self.run("UPDATE tokens SET last_used = ? WHERE token = ?", (now(), token))
        return user


# ---------------------------------------------------------------------------------------------
# JSON shapes (keys follow the app's *JsonAdapter.kt option lists)
# ---------------------------------------------------------------------------------------------

def user_json(u):
    return {"id": u["id"], "fullname": u["fullname"], "username": u["username"],
            "email": u["email"] or "", "role": u["role"], "phone": u["phone"],
            "entity_type": u["entity_type"], "entity_id": u["entity_id"], "status": u["status"]}

PRODUCT_SELECT = ("SELECT p.*, c.category_name, s.supplier_name FROM products p"
                  " LEFT JOIN categories c ON c.id = p.category_id"
                  " LEFT JOIN suppliers s ON s.id = p.supplier_id")

def product_json(r):
    return {"id": r["id"], "category_id": r["category_id"], "category_name": r["category_name"],
            "supplier_id": r["supplier_id"], "supplier_name": r["supplier_name"],
            "product_name": r["product_name"], "size": r["size"], "barcode": r["barcode"],
            "sku": r["sku"], "unit": r["unit"], "cost_price": money(r["cost_price"]),
            "warehouse_price": money(r["warehouse_price"]),
            "distributor_price": money(r["distributor_price"]),
            "retail_price": money(r["retail_price"]), "quantity": r["quantity"],
            "reorder_level": r["reorder_level"], "expiry_date": r["expiry_date"],
            "product_image": r["product_image"], "status": r["status"], "created_at": r["created_at"]}

SUPPLIER_SELECT = ("SELECT s.*, c.category_name FROM suppliers s"
                   " LEFT JOIN categories c ON c.id = s.category_id")

def supplier_json(r):
    return {"id": r["id"], "supplier_name": r["supplier_name"], "contact_person": r["contact_person"],
            "phone": r["phone"], "email": r["email"], "address": r["address"],
            "category_id": r["category_id"], "category_name": r["category_name"]}

CUSTOMER_SELECT = ("SELECT c.*, (SELECT COALESCE(SUM(d.balance), 0) FROM debts d"
                   " WHERE d.customer_id = c.id) AS current_balance FROM customers c")

def customer_json(r):
    # Serves both CustomerDto (customer_name) and NewCustomerDto (fullname).
    return {"id": r["id"], "fullname": r["fullname"], "customer_name": r["fullname"],
            "phone": r["phone"], "email": r["email"], "address": r["address"],
            "customer_type": r["customer_type"], "credit_limit": money(r["credit_limit"]),
            "current_balance": money(r["current_balance"]), "outlet_id": r["outlet_id"] or 0,
            "warehouse_id": r["warehouse_id"] or 0, "distributor_id": r["distributor_id"] or 0,
            "status": r["status"], "created_at": r["created_at"]}

SALE_SELECT = "SELECT s.*, u.fullname AS seller FROM sales s LEFT JOIN users u ON u.id = s.user_id"

def sale_json(r):
    # Serves SaleDto and SaleDtoDetails (sale_id, cashier) alike.
    return {"id": r["id"], "sale_id": r["id"], "invoice_no": r["invoice_no"],
            "customer_name": r["customer_name"], "customer_phone": r["customer_phone"],
            "customer_type": r["customer_type"], "total_amount": money(r["total_amount"]),
            "paid_amount": money(r["paid_amount"]), "balance": money(r["balance"]),
            "payment_method": r["payment_method"], "status": r["payment_status"],
            "sale_status": r["payment_status"], "supply_status": r["supply_status"],
            "created_at": r["created_at"], "walk_in_customer_name": r["walk_in_customer_name"],
            "walk_in_customer_phone": r["walk_in_customer_phone"], "sold_by": r["seller"],
            "cashier": r["seller"], "source_type": r["source_type"], "source_id": r["source_id"],
            "warehouse_id": r["warehouse_id"], "distributor_id": r["distributor_id"],
            "outlet_id": r["outlet_id"], "customer_id": r["customer_id"]}

PURCHASE_SELECT = ("SELECT p.*, s.supplier_name, w.warehouse_name, u.fullname AS creator"
                   " FROM purchases p LEFT JOIN suppliers s ON s.id = p.supplier_id"
                   " LEFT JOIN warehouses w ON w.id = p.warehouse_id"
                   " LEFT JOIN users u ON u.id = p.user_id")

def purchase_json(r):
    # One object for PurchaseDto, UnifiedPurchaseDto and ReportPurchaseDto.
    return {"id": r["id"], "supplier_id": r["supplier_id"], "warehouse_id": r["warehouse_id"],
            "user_id": r["user_id"], "invoice_no": r["invoice_no"],
            "total_amount": money(r["total_amount"]), "paid_amount": money(r["paid_amount"]),
            "balance": money(r["balance"]), "payment_method": r["payment_method"] or "",
            "purchase_status": r["purchase_status"], "created_at": r["created_at"],
            "supplier_name": r["supplier_name"] or "", "warehouse_name": r["warehouse_name"],
            "created_by": r["creator"], "supplier": r["supplier_name"],
            "warehouse": r["warehouse_name"], "total": money(r["total_amount"]),
            "paid": money(r["paid_amount"]), "status": r["purchase_status"], "date": r["created_at"]}

def payment_json(r):
    # One object for PaymentLogDto and ReportPaymentDto.
    return {"id": r["id"], "sale_id": r["sale_id"], "invoice_no": r["invoice_no"],
            "payment_amount": money(r["amount"]), "amount": money(r["amount"]),
            "amount_paid": money(r["amount"]), "payment_method": r["payment_method"],
            "transaction_reference": r["reference"],
            "payment_reference": f"{r['invoice_no']}-{r['kind'].upper()}-{r['id']}",
            "payment_status": "completed", "processed_status": "processed",
            "created_at": r["created_at"]}

def access_code_json(r):
    return {"id": r["id"], "access_code": r["access_code"], "invoice_no": r["invoice_no"],
            "approved_amount": money(r["approved_amount"]), "reason": r["reason"],
            "status": r["status"], "used_amount": money(r["used_amount"]),
            "balance_amount": money(r["approved_amount"] - r["used_amount"]),
            "created_by": r["creator"], "used_at": r["used_at"], "created_at": r["created_at"]}

def debt_json(r):
    return {"id": r["id"], "sale_id": r["sale_id"], "invoice_no": r["invoice_no"],
            "customer_name": r["customer_name"], "customer_phone": r["customer_phone"],
            "total_amount": money(r["total_amount"]), "paid_amount": money(r["paid_amount"]),
            "balance": money(r["balance"]), "status": r["status"], "created_at": r["created_at"]}


# ---------------------------------------------------------------------------------------------
# Shared operations
# ---------------------------------------------------------------------------------------------

def require_row(db, table, row_id, label):
    row = db.one(f"SELECT * FROM {table} WHERE id = ?", (row_id,))  # table names are ours
    if row is None:
        raise ApiError(f"{label} {row_id} does not exist")
    return row

def next_number(db, table, prefix):
    stem = f"{prefix}-{datetime.now():%Y%m%d}-"
    n = db.scalar(f"SELECT COUNT(*) FROM {table} WHERE invoice_no LIKE ?", (stem + "%",)) + 1
    while db.one(f"SELECT 1 FROM {table} WHERE invoice_no = ?", (f"{stem}{n:04d}",)):
        n += 1
    return f"{stem}{n:04d}"

def notify(db, title, message):
    db.insert("notifications", title=title, message=message, created_at=now())

def change_stock(db, product, delta):
    """Add delta to a product's stock; note when it drops to its reorder level."""
    old = product["quantity"]
    new = old + delta
    if new < 0:
        raise ApiError(f"Insufficient stock for {product['product_name']}: {old} available")
    db.run("UPDATE products SET quantity = ?, updated_at = ? WHERE id = ?", (new, now(), product["id"]))
    check_reorder(db, product, old, new)

def check_reorder(db, product, old, new):
    level = product["reorder_level"] or 0
    if new <= level < old:
        title = "Out of stock" if new <= 0 else "Low stock"
        notify(db, title, f"{product['product_name']} is down to {new} "
                          f"{product['unit'] or 'units'} (reorder level {level}).")

def add_entity_stock(db, entity_type, entity_id, product_id, quantity):
    db.run("INSERT INTO entity_stock (entity_type, entity_id, product_id, quantity, updated_at)"
           " VALUES (?,?,?,?,?) ON CONFLICT (entity_type, entity_id, product_id)"
           " DO UPDATE SET quantity = quantity + excluded.quantity, updated_at = excluded.updated_at",
           (entity_type, entity_id, product_id, quantity, now()))

def record_payment(db, user, sale_id, invoice_no, amount, method, kind):
    return db.insert("payments", sale_id=sale_id, invoice_no=invoice_no, amount=amount,
                     payment_method=method, reference="TXN-" + secrets.token_hex(5).upper(), kind=kind,
                     user_id=user["id"], created_at=now())

def save_product(db, p, product_id=None, image=None):
    """Create (product_id None) or update a product from the given fields."""
    values = {}
    for key in ("product_name", "size", "barcode", "sku", "unit", "expiry_date"):
        if key in p.d:
            values[key] = p.text(key, default="")
    for key in ("cost_price", "warehouse_price", "distributor_price", "retail_price"):
        if p.has(key):
            values[key] = money(p.number(key, minimum=0))
    for key in ("quantity", "reorder_level"):
        if p.has(key):
            values[key] = p.integer(key, minimum=0)
    if p.has("status"):
        values["status"] = p.integer("status")
        if values["status"] not in (0, 1):
            raise ApiError("status must be 0 or 1")
    for key, table, label in (("category_id", "categories", "Category"),
                              ("supplier_id", "suppliers", "Supplier")):
        if key in p.d:
            ref = p.ref(key)
            if ref:
                require_row(db, table, ref, label)
            values[key] = ref
    if image:
        values["product_image"] = image
    if product_id is None and not values.get("product_name"):
        raise ApiError("product_name is required")
    if "product_name" in values and not values["product_name"]:
        raise ApiError("product_name cannot be empty")
    for key in ("sku", "barcode"):
        if values.get(key) and db.one(f"SELECT 1 FROM products WHERE {key} = ? AND id IS NOT ?",
                                      (values[key], product_id)):
            raise ApiError(f"A product with {key} {values[key]} already exists")
    for key in ("barcode", "sku", "expiry_date"):
        if key in values and not values[key]:
            values[key] = None
    values["updated_at"] = now()
    if product_id is None:
        values.setdefault("unit", "pcs")
        values["created_at"] = values["updated_at"]
        return db.insert("products", **values)
    old = require_row(db, "products", product_id, "Product")
    db.update("products", product_id, **values)
    if "quantity" in values:
        check_reorder(db, old, old["quantity"], values["quantity"])
    return product_id

def create_sale(db, user, p, default_source="main", invoice_no=None, origin="online"):
    """Validate and store a sale: stock out, payment record, debt for the unpaid part."""
    ctype = p.text("customer_type", required=True).lower()
    if ctype not in CUSTOMER_TYPES:
        raise ApiError("customer_type must be one of walk_in, registered, regional, distributor, outlet")
    refs = {k: p.ref(k) for k in ("customer_id", "warehouse_id", "distributor_id", "outlet_id")}
    walk_name, walk_phone = p.text("walk_in_customer_name"), p.text("walk_in_customer_phone")
    if ctype == "walk_in":
        name, phone = walk_name or "Walk-in Customer", walk_phone
    else:
        key, table, column, _ = CUSTOMER_TYPES[ctype]
        if not refs[key]:
            raise ApiError(f"{key} is required for customer_type {ctype}")
        row = require_row(db, table, refs[key], key.replace("_id", "").capitalize())
        if table == "customers" and row["status"] != 1:
            raise ApiError(f"Customer {row['id']} is inactive")
        name, phone = row[column], row["phone"] if table in ("customers", "distributors") else None
    paid = p.number("paid_amount", required=True, minimum=0)
    method = p.text("payment_method") or "Cash"
    lines, wanted = [], {}
    for item in p.items("items"):
        product = require_row(db, "products", item.integer("product_id", required=True), "Product")
        if product["status"] != 1:
            raise ApiError(f"Product {product['product_name']} is inactive")
        qty = item.integer("quantity", required=True, positive=True)
        tier = {"regional": "warehouse_price", "warehouse": "warehouse_price",
                "distributor": "distributor_price"}.get(ctype, "retail_price")
        price = item.number("selling_price", minimum=0, default=product[tier])
        lines.append((product, qty, money(price)))
        wanted[product["id"]] = wanted.get(product["id"], 0) + qty
    for product, _, _ in lines:
        if wanted[product["id"]] > product["quantity"]:
            raise ApiError(f"Insufficient stock for {product['product_name']}: "
                           f"{product['quantity']} available, {wanted[product['id']]} requested")
    total = money(sum(qty * price for _, qty, price in lines))
    change = money(max(0.0, paid - total))
    paid = money(min(paid, total))
    balance = money(total - paid)
    if ctype == "registered" and balance > 0 and row["credit_limit"] > 0:
        owed = db.scalar("SELECT COALESCE(SUM(balance), 0) FROM debts WHERE customer_id = ?", (row["id"],))
        if owed + balance > row["credit_limit"] + 0.005:
            raise ApiError(f"Credit limit exceeded: limit {row['credit_limit']:.2f}, "
                           f"owing {owed:.2f}, this sale adds {balance:.2f}")
    entity_type = p.text("entity_type") or user["entity_type"]
    entity_id = p.ref("entity_id") or user["entity_id"]
    source_type = p.text("source_type") or (entity_type if entity_type else default_source)
    source_id = p.ref("source_id") or (entity_id if source_type != "main" else None)
    if default_source == "outlet" and not p.has("source_type"):
        source_type, source_id = "outlet", refs["outlet_id"] or source_id
    if invoice_no is None:
        invoice_no = next_number(db, "sales", "INV")
    t = now()
    status = pay_status(paid, total)
    sale_id = db.insert(
        "sales", invoice_no=invoice_no, customer_type=ctype, **refs, walk_in_customer_name=walk_name,
        walk_in_customer_phone=walk_phone, customer_name=name, customer_phone=phone, total_amount=total,
        paid_amount=paid, balance=balance, payment_method=method, payment_status=status,
        supply_status="pending", source_type=source_type, source_id=source_id, entity_type=entity_type,
        entity_id=entity_id, origin=origin, user_id=user["id"], created_at=t, updated_at=t)
    for product, qty, price in lines:
        db.insert("sale_items", sale_id=sale_id, product_id=product["id"], product_name=product["product_name"],
                  sku=product["sku"], quantity=qty, selling_price=price, cost_price=product["cost_price"],
                  retail_price=product["retail_price"])
        change_stock(db, require_row(db, "products", product["id"], "Product"), -qty)
    if paid > 0:
        record_payment(db, user, sale_id, invoice_no, paid, method, "sale")
    if balance > 0:
        db.insert("debts", sale_id=sale_id, customer_id=refs["customer_id"] if ctype == "registered" else None,
                  customer_name=name, customer_phone=phone, total_amount=total, paid_amount=paid,
                  balance=balance, status=status, created_at=t, updated_at=t)
    return sale_id, invoice_no, change

def sale_by_invoice(db, invoice_no):
    sale = db.one(SALE_SELECT + " WHERE UPPER(s.invoice_no) = UPPER(?)", (invoice_no.strip(),))
    if sale is None:
        raise ApiError(f"Invoice {invoice_no} not found")
    return sale

def sale_by_id(db, sale_id):
    sale = db.one(SALE_SELECT + " WHERE s.id = ?", (sale_id,))
    if sale is None:
        raise ApiError(f"Sale {sale_id} does not exist")
    return sale

def sale_lookup_json(db, sale):
    items = [{"sale_item_id": i["id"], "product_id": i["product_id"], "product_name": i["product_name"],
              "sku": i["sku"], "sold_quantity": i["quantity"], "supplied_quantity": i["supplied_quantity"],
              "balance_quantity": i["quantity"] - i["supplied_quantity"],
              "selling_price": money(i["selling_price"]),
              "total_amount": money(i["quantity"] * i["selling_price"])}
             for i in db.all("SELECT * FROM sale_items WHERE sale_id = ? ORDER BY id", (sale["id"],))]
    logs = [{"id": r["id"], "product_name": r["product_name"], "supplied_quantity": r["quantity"],
             "supplied_amount": money(r["amount"]), "access_code": r["access_code"],
             "supplied_by": r["supplier_user"], "created_at": r["created_at"]}
            for r in db.all("SELECT l.*, u.fullname AS supplier_user FROM supply_logs l"
                            " LEFT JOIN users u ON u.id = l.user_id WHERE l.sale_id = ? ORDER BY l.id",
                            (sale["id"],))]
    return {"sale": sale_json(sale), "items": items, "supply_logs": logs}

def supply_items(db, user, sale, requested, code, entity_type, entity_id):
    """Hand out goods of a sale: requested is [(sale_item_row, qty)]. Returns the value supplied."""
    t, value = now(), 0.0
    target = CUSTOMER_TYPES.get(sale["customer_type"])
    for item, qty in requested:
        amount = money(qty * item["selling_price"])
        value += amount
        db.run("UPDATE sale_items SET supplied_quantity = supplied_quantity + ? WHERE id = ?",
               (qty, item["id"]))
        db.insert("supply_logs", sale_id=sale["id"], sale_item_id=item["id"], product_id=item["product_id"],
                  product_name=item["product_name"], quantity=qty, amount=amount, access_code=code,
                  user_id=user["id"], entity_type=entity_type, entity_id=entity_id, created_at=t)
        if target and target[3]:  # goods go into the receiving warehouse/distributor/outlet
            add_entity_stock(db, target[3], sale[target[0]], item["product_id"], qty)
    left = db.scalar("SELECT COALESCE(SUM(quantity - supplied_quantity), 0) FROM sale_items"
                     " WHERE sale_id = ?", (sale["id"],))
    db.run("UPDATE sales SET supply_status = ?, updated_at = ? WHERE id = ?",
           ("supplied" if left == 0 else "partial", t, sale["id"]))
    return money(value)

def catalogue(db):
    """Lists shared by sales/init.php and customers/init.php."""
    return {
        "warehouses": [dict(id=r["id"], warehouse_name=r["warehouse_name"])
                       for r in db.all("SELECT * FROM warehouses ORDER BY id")],
        "distributors": [dict(id=r["id"], business_name=r["business_name"])
                         for r in db.all("SELECT * FROM distributors ORDER BY id")],
        "outlets": [dict(id=r["id"], outlet_name=r["outlet_name"])
                    for r in db.all("SELECT * FROM outlets ORDER BY id")],
        "customers": [dict(id=r["id"], fullname=r["fullname"], customer_type=r["customer_type"])
                      for r in db.all("SELECT * FROM customers WHERE status = 1 ORDER BY fullname")],
        "products": [dict(id=r["id"], product_name=r["product_name"], sku=r["sku"],
                          retail_price=money(r["retail_price"]),
                          distributor_price=money(r["distributor_price"]),
                          warehouse_price=money(r["warehouse_price"]), quantity=r["quantity"])
                     for r in db.all("SELECT * FROM products WHERE status = 1 ORDER BY product_name")],
    }


# ---------------------------------------------------------------------------------------------
# Scripts
# ---------------------------------------------------------------------------------------------

ROUTES = {}

def route(*names, auth=True):
    def register(fn):
        for name in names:
            ROUTES[name] = (fn, auth)
        return fn
    return register

@route("login.php", auth=False)
def login(db, user, p):
    username, password = p.text("username"), p.d.get("password")
    if not username or not password:
        raise ApiError("username and password are required")
    row = db.one("SELECT * FROM users WHERE LOWER(username) = LOWER(?)", (username,))
    if row is None or not verify_password(str(password), row["password_hash"]):
        raise ApiError("Invalid username or password")
    if row["status"] != 1:
        raise ApiError("This account is disabled")
    token = secrets.token_hex(32)
    db.insert("tokens", token=token, user_id=row["id"], created_at=now())
    return "Login successful", {"token": token, "user": user_json(row)}

@route("profile/view.php")
def profile_view(db, user, p):
    return "Profile loaded", {"profile": user_json(user)}

@route("profile/update.php")
def profile_update(db, user, p):
    fullname, email, phone = p.text("fullname", required=True), p.text("email", required=True), p.text("phone")
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
        raise ApiError("email is not a valid email address")
    if db.one("SELECT 1 FROM users WHERE LOWER(email) = LOWER(?) AND id != ?", (email, user["id"])):
        raise ApiError("email is already used by another user")
    db.update("users", user["id"], fullname=fullname, email=email, phone=phone)
    return "Profile updated", None

@route("profile/change_password.php")
def change_password(db, user, p):
    current = p.d.get("current_password")
    new, confirm = p.d.get("new_password"), p.d.get("confirm_password")
    if not current or not new or not confirm:
        raise ApiError("current_password, new_password and confirm_password are required")
    if not verify_password(str(current), user["password_hash"]):
        raise ApiError("Current password is incorrect")
    if new != confirm:
        raise ApiError("new_password and confirm_password do not match")
    db.run("UPDATE users SET password_hash = ? WHERE id = ?", (hash_password(str(new)), user["id"]))
    return "Password changed", None

@route("dashboard.php")
def dashboard(db, user, p):
    sales = db.one("SELECT COUNT(*) AS n, COALESCE(SUM(total_amount), 0) AS total,"
                   " COALESCE(SUM(paid_amount), 0) AS paid, COALESCE(SUM(balance), 0) AS balance,"
                   " COALESCE(SUM(supply_status != 'supplied'), 0) AS pending FROM sales")
    return "Dashboard loaded", {"summary": {
        "products": db.scalar("SELECT COUNT(*) FROM products WHERE status = 1"),
        "customers": db.scalar("SELECT COUNT(*) FROM customers WHERE status = 1"),
        "sales_count": sales["n"], "sales_amount": money(sales["total"]),
        "paid_amount": money(sales["paid"]), "balance_amount": money(sales["balance"]),
        "debt_amount": money(db.scalar("SELECT COALESCE(SUM(balance), 0) FROM debts")),
        "pending_supply": sales["pending"],
        "expenses": money(db.scalar("SELECT COALESCE(SUM(total_amount), 0) FROM purchases")),
    }}

@route("notifications/list.php")
def notifications_list(db, user, p):
    rows = db.all("SELECT * FROM notifications ORDER BY id DESC")
    return "Notifications loaded", {"notifications": [
        {"id": r["id"], "title": r["title"], "message": r["message"], "is_read": r["is_read"],
         "created_at": r["created_at"]} for r in rows]}

@route("notifications/mark_read.php")
def notifications_mark_read(db, user, p):
    note = require_row(db, "notifications", p.integer("notification_id", required=True), "Notification")
    db.update("notifications", note["id"], is_read=1)
    return "Notification marked as read", None

@route("categories/list.php")
def categories_list(db, user, p):
    return "Categories loaded", {"categories": [
        {"id": r["id"], "category_name": r["category_name"], "status": r["status"],
         "created_at": r["created_at"]} for r in db.all("SELECT * FROM categories ORDER BY category_name")]}

@route("suppliers/list.php")
def suppliers_list(db, user, p):
    where, args = [], []
    category = p.ref("category_id")
    if category:
        where.append("s.category_id = ?")
        args.append(category)
    rows = db.all(SUPPLIER_SELECT + where_sql(where) + " ORDER BY s.supplier_name", args)
    return "Suppliers loaded", {"suppliers": [supplier_json(r) for r in rows]}

def supplier_fields(db, p):
    name = p.text("supplier_name", required=True)
    category = p.ref("category_id")
    if category:
        require_row(db, "categories", category, "Category")
    email = p.text("email")
    if email and "@" not in email:
        raise ApiError("email is not a valid email address")
    return dict(supplier_name=name, contact_person=p.text("contact_person"), phone=p.text("phone"),
                email=email, address=p.text("address"), category_id=category, updated_at=now())

@route("suppliers/create.php")
def suppliers_create(db, user, p):
    fields = supplier_fields(db, p)
    new_id = db.insert("suppliers", created_at=fields["updated_at"], **fields)
    return "Supplier created", {"supplier_id": new_id}

@route("suppliers/update.php")
def suppliers_update(db, user, p):
    supplier = require_row(db, "suppliers", p.integer("id", required=True), "Supplier")
    db.update("suppliers", supplier["id"], **supplier_fields(db, p))
    return "Supplier updated", None

@route("products/list.php", "products/prices.php")
def products_list(db, user, p):
    rows = db.all(PRODUCT_SELECT + " ORDER BY p.product_name")
    return "Products loaded", {"products": [product_json(r) for r in rows]}

@route("products/create.php")
def products_create(db, user, p):
    image = None
    upload = p.files.get("product_image")
    if upload and upload[0]:
        image = re.sub(r"[^A-Za-z0-9._-]", "_", upload[0].replace("\\", "/").split("/")[-1])
    product_id = save_product(db, p, image=image)
    return "Product created", {"product_id": product_id}

@route("products/update.php")
def products_update(db, user, p):
    product_id = p.integer("id", required=True)
    save_product(db, p, product_id=product_id)
    return "Product updated", None

@route("products/update_price.php")
def products_update_price(db, user, p):
    product = require_row(db, "products", p.integer("product_id", required=True), "Product")
    prices = [money(p.number(k, required=k in ("cost_price", "retail_price"), minimum=0,
                             default=product[k]))
              for k in ("cost_price", "retail_price", "warehouse_price", "distributor_price")]
    db.run("UPDATE products SET cost_price = ?, retail_price = ?, warehouse_price = ?,"
           " distributor_price = ?, updated_at = ? WHERE id = ?", prices + [now(), product["id"]])
    return "Price updated", None

@route("product_supply/list.php")
def product_supply_list(db, user, p):
    where, args = [], []
    search = p.text("search")
    if search:
        where.append("(p.product_name LIKE ? OR p.sku LIKE ? OR p.barcode LIKE ? OR ps.notes LIKE ?)")
        args += [f"%{search}%"] * 4
    rows = db.all("SELECT ps.*, p.product_name, p.size, p.sku, p.barcode, u.fullname AS by_user"
                  " FROM product_supplies ps JOIN products p ON p.id = ps.product_id"
                  " LEFT JOIN users u ON u.id = ps.user_id" + where_sql(where) + " ORDER BY ps.id DESC",
                  args)
    return "Product supplies loaded", {"supplies": [
        {"id": r["id"], "product_id": r["product_id"], "product_name": r["product_name"],
         "size": r["size"], "sku": r["sku"], "barcode": r["barcode"], "quantity": r["quantity"],
         "cost_price": money(r["cost_price"]), "notes": r["notes"], "supplied_by": r["by_user"],
         "created_at": r["created_at"]} for r in rows]}

@route("product_supply/create.php")
def product_supply_create(db, user, p):
    product = require_row(db, "products", p.integer("product_id", required=True), "Product")
    qty = p.integer("quantity", required=True, positive=True)
    cost = money(p.number("cost_price", minimum=0, default=product["cost_price"]))
    db.insert("product_supplies", product_id=product["id"], quantity=qty, cost_price=cost,
              notes=p.text("notes", default=""), user_id=user["id"], created_at=now())
    change_stock(db, product, qty)
    db.run("UPDATE products SET cost_price = ? WHERE id = ?", (cost, product["id"]))
    return "Stock added", {"product_id": product["id"], "quantity_added": qty, "cost_price": cost}

@route("customers/list.php")
def customers_list(db, user, p):
    where, args = [], []
    search = p.text("search")
    if search:
        where.append("(c.fullname LIKE ? OR c.phone LIKE ? OR c.email LIKE ?)")
        args += [f"%{search}%"] * 3
    if p.has("customer_type"):
        where.append("LOWER(c.customer_type) = LOWER(?)")
        args.append(p.text("customer_type"))
    for key in ("outlet_id", "warehouse_id", "distributor_id"):
        if p.ref(key):
            where.append(f"c.{key} = ?")
            args.append(p.ref(key))
    rows = db.all(CUSTOMER_SELECT + where_sql(where) + " ORDER BY c.fullname", args)
    return "Customers loaded", {"count": len(rows), "customers": [customer_json(r) for r in rows]}

@route("customers/init.php", "sales/init.php")
def customers_init(db, user, p):
    return "Init data loaded", catalogue(db)

def customer_fields(db, p, current=None):
    """Fields of either request shape: CreateCustomerNewRequest (fullname...) or CustomerDto."""
    name = p.text("fullname") or p.text("customer_name")
    if not name:
        raise ApiError("fullname is required")
    ctype = (p.text("customer_type") or (current["customer_type"] if current else "registered")).lower()
    if ctype not in CUSTOMER_TYPES:
        raise ApiError("customer_type must be one of walk_in, registered, regional, distributor, outlet")
    email, phone = p.text("email"), p.text("phone")
    if email and not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
        raise ApiError("email is not a valid email address")
    if phone and db.one("SELECT 1 FROM customers WHERE phone = ? AND id IS NOT ?",
                        (phone, current["id"] if current else None)):
        raise ApiError(f"A customer with phone {phone} already exists")
    refs = {}
    for key, table, label in (("outlet_id", "outlets", "Outlet"), ("warehouse_id", "warehouses", "Warehouse"),
                              ("distributor_id", "distributors", "Distributor")):
        refs[key] = p.ref(key) if key in p.d else (current[key] if current else None)
        if refs[key]:
            require_row(db, table, refs[key], label)
    credit = p.number("credit_limit", minimum=0, default=current["credit_limit"] if current else 0)
    status = p.integer("status", default=current["status"] if current else 1)
    if status not in (0, 1):
        raise ApiError("status must be 0 or 1")
    address = p.text("address") if "address" in p.d else (current["address"] if current else None)
    return dict(fullname=name, phone=phone, email=email, address=address, customer_type=ctype,
                credit_limit=money(credit), status=status, updated_at=now(), **refs)

@route("customers/create.php")
def customers_create(db, user, p):
    fields = customer_fields(db, p)
    new_id = db.insert("customers", created_at=fields["updated_at"], **fields)
    return "Customer created", ({"customer_id": new_id} if p.has("fullname") else None)

@route("customers/update.php")
def customers_update(db, user, p):
    current = require_row(db, "customers", p.integer("id", required=True), "Customer")
    db.update("customers", current["id"], **customer_fields(db, p, current))
    return "Customer updated", ({"customer_id": current["id"]} if p.has("fullname") else None)

@route("sales/list.php")
def sales_list(db, user, p):
    return "Sales loaded", {"sales": [sale_json(r) for r in db.all(SALE_SELECT + " ORDER BY s.id DESC")]}

@route("sales/history.php")
def sales_history(db, user, p):
    rows = db.all(SALE_SELECT + " WHERE s.user_id = ? ORDER BY s.id DESC", (user["id"],))
    return "Sales history loaded", {"sales": [sale_json(r) for r in rows]}

def sale_created(sale_id, invoice_no, change):
    message = f"Sale created: {invoice_no}" + (f" (change due {change:.2f})" if change > 0 else "")
    return message, {"sale_id": sale_id, "invoice_no": invoice_no}

@route("sales/create.php", "sales/general_create.php")
def sales_create(db, user, p):
    return sale_created(*create_sale(db, user, p))

@route("sales/outlet_create.php")
def sales_outlet_create(db, user, p):
    if not p.ref("outlet_id") and user["entity_type"] != "outlet":
        raise ApiError("outlet_id is required for an outlet sale")
    return sale_created(*create_sale(db, user, p, default_source="outlet"))

@route("sales/view.php")
def sales_view(db, user, p):
    return "Sale loaded", sale_lookup_json(db, sale_by_id(db, p.integer("id", required=True)))

@route("sales/supply.php")
def sales_supply(db, user, p):
    sale = sale_by_id(db, p.integer("sale_id", required=True))
    items = [(i, i["quantity"] - i["supplied_quantity"]) for i in
             db.all("SELECT * FROM sale_items WHERE sale_id = ? AND quantity > supplied_quantity", (sale["id"],))]
    if not items:
        raise ApiError(f"Invoice {sale['invoice_no']} is already fully supplied")
    supply_items(db, user, sale, items, None, p.text("entity_type") or user["entity_type"],
                 p.ref("entity_id") or user["entity_id"])
    return f"Invoice {sale['invoice_no']} fully supplied", None

@route("storekeeper/invoice_lookup.php")
def invoice_lookup(db, user, p):
    return "Invoice found", sale_lookup_json(db, sale_by_invoice(db, p.text("invoice_no", required=True)))

@route("storekeeper/record_supply.php")
def record_supply(db, user, p):
    sale = sale_by_id(db, p.integer("sale_id", required=True))
    code_text = p.text("access_code", required=True).upper()
    code = db.one("SELECT * FROM access_codes WHERE access_code = ?", (code_text,))
    if code is None or code["sale_id"] != sale["id"]:
        raise ApiError(f"Access code {code_text} is not valid for invoice {sale['invoice_no']}")
    if code["status"] != "active":
        raise ApiError(f"Access code {code_text} has already been used up")
    requested, taken = [], {}
    for entry in p.items("items"):
        item_id = entry.integer("sale_item_id", required=True)
        qty = entry.integer("quantity", required=True, minimum=0)
        if qty == 0:
            continue
        item = db.one("SELECT * FROM sale_items WHERE id = ? AND sale_id = ?", (item_id, sale["id"]))
        if item is None:
            raise ApiError(f"sale_item_id {item_id} is not part of invoice {sale['invoice_no']}")
        left = item["quantity"] - item["supplied_quantity"] - taken.get(item_id, 0)
        if qty > left:
            raise ApiError(f"quantity {qty} for {item['product_name']} exceeds the balance of {left}")
        taken[item_id] = taken.get(item_id, 0) + qty
        requested.append((item, qty))
    if not requested:
        raise ApiError("items must include at least one quantity greater than 0")
    value = money(sum(qty * item["selling_price"] for item, qty in requested))
    remaining = money(code["approved_amount"] - code["used_amount"])
    if value > remaining + 0.005:
        raise ApiError(f"Supply value {value:.2f} exceeds the access code's remaining approved "
                       f"amount {remaining:.2f}")
    supply_items(db, user, sale, requested, code_text, p.text("entity_type") or user["entity_type"],
                 p.ref("entity_id") or user["entity_id"])
    used = money(code["used_amount"] + value)
    db.run("UPDATE access_codes SET used_amount = ?, status = ?, used_at = ? WHERE id = ?",
           (used, "used" if code["approved_amount"] - used <= 0.005 else "active", now(), code["id"]))
    return f"Supply recorded for invoice {sale['invoice_no']}", None

ACCESS_CODE_SELECT = ("SELECT a.*, u.fullname AS creator FROM access_codes a"
                      " LEFT JOIN users u ON u.id = a.user_id")

@route("access_codes/list.php")
def access_codes_list(db, user, p):
    rows = db.all(ACCESS_CODE_SELECT + " ORDER BY a.id DESC")
    return "Access codes loaded", {"access_codes": [access_code_json(r) for r in rows]}

@route("access_codes/create.php")
def access_codes_create(db, user, p):
    sale = sale_by_invoice(db, p.text("invoice_no", required=True))
    amount = money(p.number("approved_amount", required=True, positive=True))
    reason = p.text("reason", default="")
    if not db.scalar("SELECT COUNT(*) FROM sale_items WHERE sale_id = ? AND quantity > supplied_quantity",
                     (sale["id"],)):
        raise ApiError(f"Invoice {sale['invoice_no']} is already fully supplied")
    code = "".join(secrets.choice(CODE_ALPHABET) for _ in range(6))
    while db.one("SELECT 1 FROM access_codes WHERE access_code = ?", (code,)):
        code = "".join(secrets.choice(CODE_ALPHABET) for _ in range(6))
    db.insert("access_codes", access_code=code, sale_id=sale["id"], invoice_no=sale["invoice_no"],
              approved_amount=amount, reason=reason, status="active", user_id=user["id"], created_at=now())
    return "Access code generated", {"access_code": code, "invoice_no": sale["invoice_no"],
                                     "approved_amount": amount, "balance_amount": amount}

@route("debts/list.php")
def debts_list(db, user, p):
    rows = db.all("SELECT d.*, s.invoice_no FROM debts d JOIN sales s ON s.id = d.sale_id ORDER BY d.id DESC")
    return "Debts loaded", {"debts": [debt_json(r) for r in rows]}

@route("debts/pay.php")
def debts_pay(db, user, p):
    debt = require_row(db, "debts", p.integer("debt_id", required=True), "Debt")
    amount = money(p.number("payment_amount", required=True, positive=True))
    method = p.text("payment_method") or "Cash"
    if debt["balance"] <= 0:
        raise ApiError("This debt is already fully paid")
    if amount > debt["balance"] + 0.005:
        raise ApiError(f"payment_amount {amount:.2f} exceeds the outstanding balance {debt['balance']:.2f}")
    paid, balance = money(debt["paid_amount"] + amount), money(debt["balance"] - amount)
    status, t = pay_status(paid, debt["total_amount"]), now()
    db.update("debts", debt["id"], paid_amount=paid, balance=balance, status=status, updated_at=t)
    sale = require_row(db, "sales", debt["sale_id"], "Sale")
    db.update("sales", sale["id"], paid_amount=money(sale["paid_amount"] + amount), updated_at=t,
              balance=money(sale["balance"] - amount),
              payment_status=pay_status(sale["paid_amount"] + amount, sale["total_amount"]))
    record_payment(db, user, sale["id"], sale["invoice_no"], amount, method, "debt")
    return f"Payment of {amount:.2f} recorded; balance {balance:.2f}", None

@route("purchases/list.php")
def purchases_list(db, user, p):
    where, args = [], []
    search = p.text("search")
    if search:
        where.append("(p.invoice_no LIKE ? OR s.supplier_name LIKE ? OR w.warehouse_name LIKE ?)")
        args += [f"%{search}%"] * 3
    date_range(p, "p.created_at", "from_date", "to_date", where, args)
    rows = db.all(PURCHASE_SELECT + where_sql(where) + " ORDER BY p.id DESC", args)
    return "Purchases loaded", {"purchases": [purchase_json(r) for r in rows]}

@route("purchases/history.php")
def purchases_history(db, user, p):
    rows = db.all(PURCHASE_SELECT + " WHERE p.user_id = ? ORDER BY p.id DESC", (user["id"],))
    return "Purchase history loaded", {"purchases": [purchase_json(r) for r in rows]}

@route("purchases/init.php")
def purchases_init(db, user, p):
    return "Purchase init data loaded", {
        "suppliers": [dict(id=r["id"], supplier_name=r["supplier_name"], contact_person=r["contact_person"],
                           phone=r["phone"]) for r in db.all("SELECT * FROM suppliers ORDER BY supplier_name")],
        "products": [dict(id=r["id"], product_name=r["product_name"], sku=r["sku"])
                     for r in db.all("SELECT * FROM products WHERE status = 1 ORDER BY product_name")],
        "warehouses": [dict(id=r["id"], warehouse_name=r["warehouse_name"])
                       for r in db.all("SELECT * FROM warehouses ORDER BY id")],
    }

@route("purchases/create.php")
def purchases_create(db, user, p):
    # NewCreatePurchaseRequest has warehouse_id and paid_amount; the older CreatePurchaseRequest
    # has total_amount (taken as the amount paid) and no warehouse.
    new_shape = p.has("warehouse_id")
    supplier = require_row(db, "suppliers", p.integer("supplier_id", required=True), "Supplier")
    warehouse = require_row(db, "warehouses", p.integer("warehouse_id"), "Warehouse") if new_shape else None
    method = p.text("payment_method", required=True)
    lines = []
    for item in p.items("items"):
        product = require_row(db, "products", item.integer("product_id", required=True), "Product")
        lines.append((product, item.integer("quantity", required=True, positive=True),
                      money(item.number("cost_price", required=True, minimum=0))))
    total = money(sum(qty * cost for _, qty, cost in lines))
    paid_key = "paid_amount" if p.has("paid_amount") else "total_amount"
    paid = money(p.number(paid_key, required=True, minimum=0))
    if paid > total + 0.005:
        raise ApiError(f"{paid_key} {paid:.2f} exceeds the purchase total {total:.2f}")
    balance = money(total - paid)
    invoice_no = next_number(db, "purchases", "PUR")
    purchase_id = db.insert(
        "purchases", invoice_no=invoice_no, supplier_id=supplier["id"],
        warehouse_id=warehouse["id"] if warehouse else None, user_id=user["id"], total_amount=total,
        paid_amount=paid, balance=balance, payment_method=method, purchase_status=pay_status(paid, total),
        created_at=now())
    for product, qty, cost in lines:
        db.insert("purchase_items", purchase_id=purchase_id, product_id=product["id"], quantity=qty,
                  cost_price=cost)
        change_stock(db, require_row(db, "products", product["id"], "Product"), qty)
        db.run("UPDATE products SET cost_price = ? WHERE id = ?", (cost, product["id"]))
    data = {"purchase_id": purchase_id, "invoice_no": invoice_no, "total": total, "balance": balance}
    return f"Purchase {invoice_no} recorded", (data if new_shape else None)

@route("payments/logs.php")
def payments_logs(db, user, p):
    return "Payment logs loaded", {"logs": [payment_json(r) for r in db.all("SELECT * FROM payments ORDER BY id DESC")]}

@route("payments/view.php")
def payments_view(db, user, p):
    return "Payment loaded", payment_json(require_row(db, "payments", p.integer("id", required=True), "Payment"))

@route("receipts/invoice.php", "receipts/receipt.php")
def receipt(db, user, p):
    sale = sale_by_invoice(db, p.text("invoice_no", required=True))
    items = [{"product_id": i["product_id"], "product_name": i["product_name"], "quantity": i["quantity"],
              "retail_price": money(i["retail_price"]), "selling_price": money(i["selling_price"]),
              "total_amount": money(i["quantity"] * i["selling_price"]),
              "subtotal": money(i["quantity"] * i["selling_price"])}
             for i in db.all("SELECT * FROM sale_items WHERE sale_id = ? ORDER BY id", (sale["id"],))]
    details = sale_json(sale)
    return "Receipt loaded", {"invoice": details, "receipt": details, "items": items}

@route("reports/summary.php")
def reports_summary(db, user, p):
    where, args = [], []
    date_range(p, "created_at", "from_date", "to_date", where, args)
    sales = db.one("SELECT COALESCE(SUM(total_amount), 0) AS total, COALESCE(SUM(paid_amount), 0) AS paid,"
                   " COALESCE(SUM(balance), 0) AS balance FROM sales" + where_sql(where), args)
    expenses = db.scalar("SELECT COALESCE(SUM(total_amount), 0) FROM purchases" + where_sql(where), args)
    debt = db.scalar("SELECT COALESCE(SUM(balance), 0) FROM debts" + where_sql(where), args)
    return "Summary loaded", {"summary": {
        "sales": {"total_sales": money(sales["total"]), "total_paid": money(sales["paid"]),
                  "total_balance": money(sales["balance"])},
        "finance": {"total_expenses": money(expenses), "total_debt": money(debt),
                    "net_income": money(sales["total"] - expenses)},
        "inventory": {"total_products": db.scalar("SELECT COUNT(*) FROM products WHERE status = 1"),
                      "total_stock_qty": db.scalar("SELECT COALESCE(SUM(quantity), 0) FROM products"
                                                   " WHERE status = 1")},
        "entities": {"warehouses": db.scalar("SELECT COUNT(*) FROM warehouses"),
                     "distributors": db.scalar("SELECT COUNT(*) FROM distributors"),
                     "outlets": db.scalar("SELECT COUNT(*) FROM outlets"),
                     "customers": db.scalar("SELECT COUNT(*) FROM customers WHERE status = 1")},
    }}

@route("reports/sales.php")
def reports_sales(db, user, p):
    where, args = [], []
    date_range(p, "s.created_at", "from", "to", where, args)
    search = p.text("search")
    if search:
        where.append("(s.invoice_no LIKE ? OR s.customer_name LIKE ? OR s.walk_in_customer_name LIKE ?)")
        args += [f"%{search}%"] * 3
    rows = db.all(SALE_SELECT + where_sql(where) + " ORDER BY s.id DESC", args)
    return "Sales report loaded", {"sales": [sale_json(r) for r in rows]}

@route("reports/purchase.php")
def reports_purchase(db, user, p):
    where, args = [], []
    date_range(p, "p.created_at", "from_date", "to_date", where, args)
    rows = db.all(PURCHASE_SELECT + where_sql(where) + " ORDER BY p.id DESC", args)
    return "Purchase report loaded", {"count": len(rows), "purchases": [purchase_json(r) for r in rows]}

@route("reports/payment.php")
def reports_payment(db, user, p):
    where, args = [], []
    date_range(p, "created_at", "from", "to", where, args)
    rows = db.all("SELECT * FROM payments" + where_sql(where) + " ORDER BY id DESC", args)
    return "Payment report loaded", {"total": len(rows), "payments": [payment_json(r) for r in rows]}

@route("reports/stock.php")
def reports_stock(db, user, p):
    # Main stock is each product's own quantity; goods supplied to a warehouse, distributor or
    # outlet customer are counted under that entity. Row ids are positions in this report.
    rows = db.all("SELECT * FROM (SELECT 'main' AS entity_type, 0 AS entity_id, id AS product_id,"
                  " product_name, sku, quantity FROM products WHERE status = 1 UNION ALL"
                  " SELECT e.entity_type, e.entity_id, e.product_id, p.product_name, p.sku, e.quantity"
                  " FROM entity_stock e JOIN products p ON p.id = e.product_id)"
                  " ORDER BY entity_type != 'main', entity_type, entity_id, product_name")
    stocks = [dict(id=i, **dict(r)) for i, r in enumerate(rows, 1)]
    return "Stock report loaded", {"total": len(stocks), "stocks": stocks}

@route("reports/product.php")
def reports_product(db, user, p):
    where, args = [], []
    search = p.text("search")
    if search:
        where.append("(p.product_name LIKE ? OR p.sku LIKE ? OR p.barcode LIKE ? OR c.category_name LIKE ?)")
        args += [f"%{search}%"] * 4
    rows = db.all(PRODUCT_SELECT + where_sql(where) + " ORDER BY p.product_name", args)
    return "Product report loaded", {"products": [product_json(r) for r in rows]}

@route("settings/list.php")
def settings_list(db, user, p):
    stored = {r["key"]: r["value"] for r in db.all("SELECT * FROM settings")}
    return "Settings loaded", {"settings": {k: stored.get(k) for k in SEED_SETTINGS}}

@route("settings/update.php")
def settings_update(db, user, p):
    if user["role"] != "super_admin":
        raise ApiError("Only a super admin can change system settings")
    changed = [k for k in SEED_SETTINGS if k in p.d and p.d[k] is not None]
    if not changed:
        raise ApiError("No settings given; expected any of " + ", ".join(SEED_SETTINGS))
    if "company_name" in changed and not p.text("company_name"):
        raise ApiError("company_name cannot be empty")
    for key in changed:
        db.run("UPDATE settings SET value = ? WHERE key = ?", (p.text(key, default=""), key))
    return "Settings updated", None

def sync_payload(db, since=None):
    where, args = ("WHERE updated_at >= ?", (since,)) if since else ("", ())
    products = db.all(f"SELECT * FROM products {where} ORDER BY id", args)
    suppliers = db.all(f"SELECT * FROM suppliers {where} ORDER BY id", args)
    return {
        "products": [{"id": r["id"], "product_name": r["product_name"], "size": r["size"],
                      "quantity": r["quantity"], "cost_price": f"{r['cost_price']:.2f}",
                      "retail_price": f"{r['retail_price']:.2f}"} for r in products],
        "suppliers": [{"id": r["id"], "supplier_name": r["supplier_name"], "phone": r["phone"],
                       "email": r["email"], "address": r["address"]} for r in suppliers],
        "prices": [{"id": r["id"], "product_id": r["id"], "cost_price": f"{r['cost_price']:.2f}",
                    "retail_price": f"{r['retail_price']:.2f}"} for r in products],
        "server_time": now(),
    }

@route("sync/init.php")
def sync_init(db, user, p):
    return "Sync data loaded", sync_payload(db)

@route("sync/pull.php")
def sync_pull(db, user, p):
    raw = p.text("last_sync", required=True).replace("T", " ")
    for fmt in ("%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M", "%Y-%m-%d"):
        try:
            since = datetime.strptime(raw[:19], fmt).strftime("%Y-%m-%d %H:%M:%S")
            break
        except ValueError:
            continue
    else:
        raise ApiError("last_sync must be a time like 2024-01-31 13:45:00")
    return "Changes since " + since, sync_payload(db, since)

@route("sync/upload.php")
def sync_upload(db, user, p):
    # Each record is stored on its own (savepoint), so one bad record does not undo the others.
    module, records = (p.text("module") or "").lower(), p.d.get("records")
    if module not in ("products", "sales"):
        raise ApiError("module must be products or sales")
    if not isinstance(records, list) or not records:
        raise ApiError("records must be a non-empty list")
    uploaded, failed = [], []
    for i, raw in enumerate(records):
        rec = Params(raw if isinstance(raw, dict) else {}, f"records[{i}].")
        local_id = None
        db.run("SAVEPOINT record")
        try:
            if not isinstance(raw, dict):
                raise ApiError(f"records[{i}] must be an object")
            local_id = rec.integer("local_id")
            if module == "products":
                image = f"sync_{user['id']}_{local_id}.img" if rec.has("product_image_base64") else None
                server_id = save_product(db, rec, image=image)
            else:
                invoice = rec.text("invoice_no")
                existing = invoice and db.one("SELECT id FROM sales WHERE invoice_no = ?", (invoice,))
                if existing:  # uploaded before (e.g. the earlier answer was lost): keep that sale
                    server_id = existing["id"]
                else:
                    server_id = create_sale(db, user, rec, invoice_no=invoice, origin="sync")[0]
            db.run("RELEASE record")
            uploaded.append({"local_id": local_id, "server_id": server_id, "module": module, "status": "success"})
        except (ApiError, sqlite3.IntegrityError) as e:
            db.run("ROLLBACK TO record")
            db.run("RELEASE record")
            failed.append({"local_id": local_id, "module": module, "error": str(e)})
            uploaded.append({"local_id": local_id, "server_id": None, "module": module, "status": "failed"})
    ok = len(records) - len(failed)
    return (f"{ok} of {len(records)} {module} uploaded",
            {"uploaded_count": ok, "failed_count": len(failed), "uploaded": uploaded, "failed": failed})

@route("sync/heartbeat.php")
def sync_heartbeat(db, user, p):
    device = p.text("device_id", required=True)
    db.run("INSERT INTO devices (device_id, user_id, last_seen) VALUES (?,?,?) ON CONFLICT (device_id)"
           " DO UPDATE SET user_id = excluded.user_id, last_seen = excluded.last_seen",
           (device, user["id"], now()))
    return "Heartbeat received at " + now(), None


# ---------------------------------------------------------------------------------------------
# HTTP
# ---------------------------------------------------------------------------------------------

def parse_multipart(body, boundary):
    fields, files = {}, {}
    for chunk in body.split(b"--" + boundary.encode())[1:]:
        if chunk.startswith(b"--"):
            break
        head, sep, data = chunk.lstrip(b"\r\n").partition(b"\r\n\r\n")
        if not sep:
            continue
        if data.endswith(b"\r\n"):
            data = data[:-2]
        headers = head.decode("utf-8", "replace")
        name = re.search(r'(?i)(?:^|;)\s*name="([^"]*)"', headers.replace("\r\n", ";"))
        filename = re.search(r'(?i)filename="([^"]*)"', headers)
        if not name:
            continue
        if filename:
            files[name.group(1)] = (filename.group(1), data)
        else:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files

def parse_body(content_types, body):
    """Decide the body format from every Content-Type header and from the body itself."""
    boundary = None
    for value in content_types:
        match = re.search(r'boundary="?([^";,\s]+)"?', value)
        if "multipart/form-data" in value.lower() and match:
            boundary = match.group(1)
    if body.startswith(b"--"):
        boundary = body.split(b"\r\n", 1)[0][2:].decode("utf-8", "replace").strip()
    if boundary:
        return parse_multipart(body, boundary)
    text = body.decode("utf-8", "replace").strip()
    if not text:
        return {}, {}
    if text[0] in "{[":
        try:
            data = json.loads(text)
        except ValueError:
            raise ApiError("Request body is not valid JSON") from None
        if not isinstance(data, dict):
            raise ApiError("Request body must be a JSON object")
        return data, {}
    return {k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()}, {}

def resolve_route(path):
    name = path.strip("/")
    if name.startswith("api/"):
        name = name[4:]
    if name in ROUTES:
        return name
    for known in ROUTES:  # tolerate a base path in front, e.g. /shop/api/login.php
        if name.endswith("/" + known):
            return known
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "ShopStandIn/1.0"

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length > 0 else b""

    def handle_request(self):
        try:
            body = self.read_body()
            answer = self.answer(body)
        except Exception:  # anything unexpected still gets the envelope
            traceback.print_exc()
            answer = {"status": False, "message": "Internal server error", "data": None}
        raw = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    do_GET = do_POST = do_PUT = do_DELETE = handle_request

    def answer(self, body):
        url = urlsplit(self.path)
        name = resolve_route(url.path)
        if name is None:
            return {"status": False, "message": "Unknown endpoint", "data": None}
        fn, needs_auth = ROUTES[name]
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            fields, files = parse_body(self.headers.get_all("Content-Type") or [], body)
        except ApiError as e:
            return {"status": False, "message": str(e), "data": None}
        params.update(fields)
        p = Params(params)
        p.files = files
        auth = self.headers.get("Authorization") or ""
        token = auth[7:].strip() if auth.lower().startswith("bearer ") else ""
        db = self.server.db
        with db.lock:
            db.run("BEGIN IMMEDIATE")
            try:
                user = db.user_for_token(token) if needs_auth else None
                if needs_auth and user is None:
                    db.run("ROLLBACK")
                    return {"status": False, "message": "Unauthorized", "data": None}
                message, data = fn(db, user, p)
                db.run("COMMIT")
                return {"status": True, "message": message, "data": data}
            except ApiError as e:
                db.run("ROLLBACK")
                return {"status": False, "message": str(e), "data": None}
            except Exception:
                db.run("ROLLBACK")
                raise

    def log_message(self, fmt, *args):
        sys.stderr.write(f"[{now()}] {self.address_string()} {fmt % args}\n")


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64  # the default of 5 drops connections when many requests arrive at once


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the shop app's REST backend (not the real server).")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--db", default=":memory:", help="SQLite file (default: in memory)")
    args = parser.parse_args()

    db = Database(args.db)
    server = Server(("127.0.0.1", args.port), Handler)
    server.db = db

    def stop(signum, frame):
        raise KeyboardInterrupt

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)  # also when started in the background with SIGINT ignored
    print(f"Shop stand-in server listening on http://127.0.0.1:{server.server_port}/api/ (db: {args.db})",
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        with db.lock:
            db.conn.close()
        print("Shop stand-in server stopped", flush=True)


if __name__ == "__main__":
    main()
